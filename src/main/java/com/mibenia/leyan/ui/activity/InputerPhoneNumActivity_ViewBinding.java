/*
 * Connects InputerPhoneNumActivity to its views. The constructor finds each view by id under
 * source, checks its type and stores it in the activity's fields. It also gives the back button,
 * resend row and login button click listeners that forward to onViewClicked. unbind undoes this by
 * clearing those fields and listeners, and it may run only once.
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

public class InputerPhoneNumActivity_ViewBinding implements Unbinder {
  private InputerPhoneNumActivity target;

  /**
   * Kept only so unbind can remove the listener from this same view; the next two fields serve the
   * same purpose.
   */
  private View backBtnImageView;

  private View linearResendView;

  private View btnLoginView;

  @UiThread
  public InputerPhoneNumActivity_ViewBinding(final InputerPhoneNumActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is not found under source; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.back_btn_image, "field 'backBtnImage' and method 'onViewClicked'");
    target.backBtnImage = Utils.castView(view, R.id.back_btn_image, "field 'backBtnImage'", ImageView.class);
    backBtnImageView = view;
    // DebouncingOnClickListener ignores a click that comes too soon after another, so a quick
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", PhoneNumberEditText.class);
    target.editCode = Utils.findRequiredViewAsType(source, R.id.edt_code, "field 'editCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.linear_resend, "field 'linearResend' and method 'onViewClicked'");
    target.linearResend = Utils.castView(view, R.id.linear_resend, "field 'linearResend'", LinearLayout.class);
    linearResendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginView = view;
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
    InputerPhoneNumActivity target = this.target;
    // A second unbind fails here instead of working on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what lets the check above catch a repeat call.
    this.target = null;

    target.backBtnImage = null;
    target.editPhone = null;
    target.editCode = null;
    target.linearResend = null;
    target.tvTime = null;
    target.btnLogin = null;

    backBtnImageView.setOnClickListener(null);
    backBtnImageView = null;
    linearResendView.setOnClickListener(null);
    linearResendView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
