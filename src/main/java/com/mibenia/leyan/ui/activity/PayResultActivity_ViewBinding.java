/*
 * Binds PayResultActivity's annotated fields to views found under source and routes taps on the
 * customer-service text to onViewClicked. The constructor performs every lookup and the click
 * wiring, and unbind reverses both. Each required lookup throws an exception naming the field if
 * its id is absent or has the wrong type.
 */
package com.mibenia.leyan.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mibenia.leyan.R;

public class PayResultActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which marks these bindings as released.
   */
  private PayResultActivity target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View view7f0906ee;

  @UiThread
  public PayResultActivity_ViewBinding(final PayResultActivity target, View source) {
    this.target = target;

    View view;
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.imgConver = Utils.findRequiredViewAsType(source, R.id.img_conver, "field 'imgConver'", ImageView.class);
    target.cardConver = Utils.findRequiredViewAsType(source, R.id.card_conver, "field 'cardConver'", CardView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_order_title, "field 'tvTitle'", TextView.class);
    target.tvTeacher = Utils.findRequiredViewAsType(source, R.id.tv_teacher, "field 'tvTeacher'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
    target.tvOrderCode = Utils.findRequiredViewAsType(source, R.id.tv_order_code, "field 'tvOrderCode'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    // Looked up once as a plain View and then cast, so the field and the listener share one
    // instance.
    view = Utils.findRequiredView(source, R.id.tv_kefu, "field 'tvKefu' and method 'onViewClicked'");
    target.tvKefu = Utils.castView(view, R.id.tv_kefu, "field 'tvKefu'", TextView.class);
    view7f0906ee = view;
    // ButterKnife's debouncing listener drops rapid repeated taps, so one tap opens one support
    // screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    target.imgPayResult = Utils.findRequiredViewAsType(source, R.id.img_pay_result, "field 'imgPayResult'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayResultActivity target = this.target;
    // A second unbind call fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvResult = null;
    target.imgConver = null;
    target.cardConver = null;
    target.tvTitle = null;
    target.tvTeacher = null;
    target.tvType = null;
    target.tvOrderTime = null;
    target.tvOrderCode = null;
    target.tvPrice = null;
    target.tvKefu = null;
    target.imgPayResult = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    view7f0906ee.setOnClickListener(null);
    view7f0906ee = null;
  }
}
