/*
 * Binds ten views of MyOrderDetailActivity into its fields and routes clicks on the tv_kefu view
 * to the activity's onViewClicked. Each lookup throws if the id is missing from the layout or the
 * view has another type; the message names the field. unbind reverses both steps and throws if it
 * is called a second time.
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

public class MyOrderDetailActivity_ViewBinding implements Unbinder {
  private MyOrderDetailActivity target;

  /**
   * Keeps the clicked view so unbind can still remove its listener after the target's tvKefu field
   * has been nulled.
   */
  private View view7f0906ee;

  @UiThread
  public MyOrderDetailActivity_ViewBinding(final MyOrderDetailActivity target, View source) {
    this.target = target;

    View view;
    target.imgConver = Utils.findRequiredViewAsType(source, R.id.img_conver, "field 'imgConver'", ImageView.class);
    target.cardConver = Utils.findRequiredViewAsType(source, R.id.card_conver, "field 'cardConver'", CardView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_order_title, "field 'tvTitle'", TextView.class);
    target.tvTeacher = Utils.findRequiredViewAsType(source, R.id.tv_teacher, "field 'tvTeacher'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
    target.tvOrderCode = Utils.findRequiredViewAsType(source, R.id.tv_order_code, "field 'tvOrderCode'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    // tv_kefu is both a field and a click source. It is fetched as a plain View first, so the same
    // view can take the listener, and castView then checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_kefu, "field 'tvKefu' and method 'onViewClicked'");
    target.tvKefu = Utils.castView(view, R.id.tv_kefu, "field 'tvKefu'", TextView.class);
    view7f0906ee = view;
    // ButterKnife's debouncing listener ignores further clicks until its reset, posted to the main
    // thread, has run. A fast double tap therefore opens KeFuActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvPayType = Utils.findRequiredViewAsType(source, R.id.tv_pay_type, "field 'tvPayType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyOrderDetailActivity target = this.target;
    // Clearing the reference first makes any later unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgConver = null;
    target.cardConver = null;
    target.tvTitle = null;
    target.tvTeacher = null;
    target.tvType = null;
    target.tvOrderTime = null;
    target.tvOrderCode = null;
    target.tvPrice = null;
    target.tvKefu = null;
    target.tvPayType = null;

    // Removing the listener stops the view from holding an anonymous listener that refers back to
    // the activity.
    view7f0906ee.setOnClickListener(null);
    view7f0906ee = null;
  }
}
