/*
 * Wires SettingNewPwdActivity's views from a root view. Each required id is looked up and cast
 * into the target's field, failing with the quoted field name if the view is missing or of the
 * wrong type. The back image and the confirm layout get click listeners that route to
 * onViewClicked, and both views are kept so unbind can detach those listeners.
 */
package com.mibenia.leyan.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mibenia.leyan.R;

public class SettingNewPwdActivity_ViewBinding implements Unbinder {
  private SettingNewPwdActivity target;

  /**
   * Held only so unbind can clear this view's click listener; the next field serves the same
   * purpose for the confirm layout.
   */
  private View view7f090080;

  private View view7f0902c2;

  @UiThread
  public SettingNewPwdActivity_ViewBinding(final SettingNewPwdActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_btn_image, "field 'backBtnImage' and method 'onViewClicked'");
    target.backBtnImage = Utils.castView(view, R.id.back_btn_image, "field 'backBtnImage'", ImageView.class);
    view7f090080 = view;
    // The debouncing listener ignores a click that comes too soon after another, so a quick double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.editFirstPwd = Utils.findRequiredViewAsType(source, R.id.edit_first_pwd, "field 'editFirstPwd'", EditText.class);
    target.editPass = Utils.findRequiredViewAsType(source, R.id.edit_pass, "field 'editPass'", EditText.class);
    view = Utils.findRequiredView(source, R.id.liner_ensuer, "field 'linerEnsuer' and method 'onViewClicked'");
    target.linerEnsuer = Utils.castView(view, R.id.liner_ensuer, "field 'linerEnsuer'", LinearLayout.class);
    view7f0902c2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingNewPwdActivity target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtnImage = null;
    target.editFirstPwd = null;
    target.editPass = null;
    target.linerEnsuer = null;

    view7f090080.setOnClickListener(null);
    view7f090080 = null;
    view7f0902c2.setOnClickListener(null);
    view7f0902c2 = null;
  }
}
