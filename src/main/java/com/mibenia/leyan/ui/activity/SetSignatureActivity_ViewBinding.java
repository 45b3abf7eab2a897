/*
 * Wires SetSignatureActivity's view fields from a layout root. The constructor looks up each id in
 * source and stores the cast view on the target, and unbind clears them again. ButterKnife.bind in
 * the activity finds this class by its name.
 */
package com.mibenia.leyan.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mibenia.leyan.R;

public class SetSignatureActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here marks the bindings as already released.
   */
  private SetSignatureActivity target;

  @UiThread
  public SetSignatureActivity_ViewBinding(SetSignatureActivity target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is absent or the view has another
    // type.
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.backBtnImage = Utils.findRequiredViewAsType(source, R.id.back_btn_image, "field 'backBtnImage'", ImageView.class);
    target.linearBack = Utils.findRequiredViewAsType(source, R.id.linear_back, "field 'linearBack'", LinearLayout.class);
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", TextView.class);
    target.linearSend = Utils.findRequiredViewAsType(source, R.id.linear_send, "field 'linearSend'", LinearLayout.class);
    target.relativeTop = Utils.findRequiredViewAsType(source, R.id.relative_top, "field 'relativeTop'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetSignatureActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.tvNum = null;
    target.backBtnImage = null;
    target.linearBack = null;
    target.tvSend = null;
    target.linearSend = null;
    target.relativeTop = null;
  }
}
