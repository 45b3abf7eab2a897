/*
 * Binds seven views of NewCheckCodeActivity into its fields and sends clicks on four views to
 * onViewClicked. The four views are resend, the register button, the agree image and the back
 * image. Each listener passes the clicked view, so the activity can switch on its id. The back
 * image gets a listener but no field. unbind nulls the fields, removes the four listeners, and
 * throws if called again.
 */
package com.mibenia.leyan.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mibenia.leyan.R;
import com.mibenia.leyan.ui.widget.PhoneNumberEditText;

public class NewCheckCodeActivity_ViewBinding implements Unbinder {
  private NewCheckCodeActivity target;

  /**
   * These four fields each keep one clicked view, so unbind can still detach its listener after
   * the activity's fields are nulled.
   */
  private View view7f0902b4;

  private View view7f0900b1;

  private View view7f090057;

  private View view7f090080;

  @UiThread
  public NewCheckCodeActivity_ViewBinding(final NewCheckCodeActivity target, View source) {
    this.target = target;

    View view;
    target.cetLoginPhone = Utils.findRequiredViewAsType(source, R.id.cet_login_phone, "field 'cetLoginPhone'", PhoneNumberEditText.class);
    target.cetLoginCode = Utils.findRequiredViewAsType(source, R.id.cet_login_code, "field 'cetLoginCode'", EditText.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // Views that are both a field and a click source are fetched as plain Views first. castView
    // then checks the type before the listener is set on the same view.
    view = Utils.findRequiredView(source, R.id.linear_resend, "field 'linearResend' and method 'onViewClicked'");
    target.linearResend = Utils.castView(view, R.id.linear_resend, "field 'linearResend'", LinearLayout.class);
    view7f0902b4 = view;
    // The debouncing listener ignores repeat clicks until its main-thread reset runs. A double tap
    // on resend therefore calls sendCode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    view7f0900b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.agree, "field 'agreeRuleImg' and method 'onViewClicked'");
    target.agreeRuleImg = Utils.castView(view, R.id.agree, "field 'agreeRuleImg'", ImageView.class);
    view7f090057 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // back_btn_image is only a click source, so there is no castView step and no field is assigned
    // in the activity.
    view = Utils.findRequiredView(source, R.id.back_btn_image, "method 'onViewClicked'");
    view7f090080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewCheckCodeActivity target = this.target;
    // Clearing the target first makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cetLoginPhone = null;
    target.cetLoginCode = null;
    target.tvTime = null;
    target.linearResend = null;
    target.btnLogin = null;
    target.tvContent = null;
    target.agreeRuleImg = null;

    // These listeners are removed through the binding's own references, because the activity
    // fields for the same views were nulled above.
    view7f0902b4.setOnClickListener(null);
    view7f0902b4 = null;
    view7f0900b1.setOnClickListener(null);
    view7f0900b1 = null;
    view7f090057.setOnClickListener(null);
    view7f090057 = null;
    view7f090080.setOnClickListener(null);
    view7f090080 = null;
  }
}
