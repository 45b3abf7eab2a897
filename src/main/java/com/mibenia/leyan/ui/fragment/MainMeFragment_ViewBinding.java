/*
 * Connects MainMeFragment to its layout: the constructor finds each required view, stores it in
 * the fragment's fields, and routes clicks on nine views to the fragment's onClick. Each clickable
 * view is also kept in a private field so that unbind can detach its listener. unbind clears the
 * target first, which makes a second call fail, then nulls the fragment's view fields and removes
 * every listener. The fragment calls unbind from onDestroyView.
 */
package com.mibenia.leyan.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mibenia.leyan.R;
import com.mibenia.leyan.ui.widget.SelectableRoundedImageView;

public class MainMeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses it to detect that the bindings were
   * already cleared.
   */
  private MainMeFragment target;

  /**
   * This field and the eight below each hold one clicked view, so unbind can remove its listener.
   */
  private View view7f09077b;

  private View view7f09054b;

  private View view7f0902be;

  private View view7f090534;

  private View view7f090536;

  private View view7f09051b;

  private View view7f090535;

  private View view7f09053c;

  private View view7f090522;

  @UiThread
  public MainMeFragment_ViewBinding(final MainMeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the description string
    // names the field and method in that error. castView throws if the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.user_img, "field 'userImg' and method 'onClick'");
    target.userImg = Utils.castView(view, R.id.user_img, "field 'userImg'", SelectableRoundedImageView.class);
    view7f09077b = view;
    // The debouncing listener ignores a quick repeated click before forwarding it, so every wired
    // view ends up in the same onClick switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvUsercode = Utils.findRequiredViewAsType(source, R.id.tv_usercode, "field 'tvUsercode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlSubscribe, "field 'rlSubscribe' and method 'onClick'");
    target.rlSubscribe = Utils.castView(view, R.id.rlSubscribe, "field 'rlSubscribe'", RelativeLayout.class);
    view7f09054b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vDivider = Utils.findRequiredView(source, R.id.vDivider, "field 'vDivider'");
    // This row only has a click handler; the fragment keeps no field for it, so the view is held
    // only here.
    view = Utils.findRequiredView(source, R.id.linear_user_query, "method 'onClick'");
    view7f0902be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_search, "method 'onClick'");
    view7f090534 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_setting, "method 'onClick'");
    view7f090536 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_account, "method 'onClick'");
    view7f09051b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_self, "method 'onClick'");
    view7f090535 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_us, "method 'onClick'");
    view7f09053c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_collection, "method 'onClick'");
    view7f090522 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainMeFragment target = this.target;
    // The target is nulled before anything else, so a second call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userImg = null;
    target.recyclerView = null;
    target.tvUsername = null;
    target.tvUsercode = null;
    target.rlSubscribe = null;
    target.vDivider = null;

    // Removing each listener drops that view's reference back to the fragment through the
    // forwarding listener.
    view7f09077b.setOnClickListener(null);
    view7f09077b = null;
    view7f09054b.setOnClickListener(null);
    view7f09054b = null;
    view7f0902be.setOnClickListener(null);
    view7f0902be = null;
    view7f090534.setOnClickListener(null);
    view7f090534 = null;
    view7f090536.setOnClickListener(null);
    view7f090536 = null;
    view7f09051b.setOnClickListener(null);
    view7f09051b = null;
    view7f090535.setOnClickListener(null);
    view7f090535 = null;
    view7f09053c.setOnClickListener(null);
    view7f09053c = null;
    view7f090522.setOnClickListener(null);
    view7f090522 = null;
  }
}
