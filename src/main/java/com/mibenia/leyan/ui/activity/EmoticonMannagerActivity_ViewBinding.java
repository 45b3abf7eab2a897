/*
 * Connects the activity's view fields to the inflated layout and routes taps on the move and
 * delete buttons to onViewClicked, and unbind undoes this. The constructor must run before the
 * activity reads any bound field, and unbind may be called only once.
 */
package com.mibenia.leyan.ui.activity;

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

public class EmoticonMannagerActivity_ViewBinding implements Unbinder {
  private EmoticonMannagerActivity target;

  /**
   * Kept so that unbind can remove the click listener attached here.
   */
  private View tvMoveView;

  private View tvDelView;

  @UiThread
  public EmoticonMannagerActivity_ViewBinding(final EmoticonMannagerActivity target,
      View source) {
    this.target = target;

    View view;
    target.viewLinea = Utils.findRequiredView(source, R.id.view_linea, "field 'viewLinea'");
    // The required lookup fails with the given description if the layout lacks the id. The
    // debouncing listener drops rapid repeat taps before they reach onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_move, "field 'tvMove' and method 'onViewClicked'");
    target.tvMove = Utils.castView(view, R.id.tv_move, "field 'tvMove'", TextView.class);
    tvMoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_del, "field 'tvDel' and method 'onViewClicked'");
    target.tvDel = Utils.castView(view, R.id.tv_del, "field 'tvDel'", TextView.class);
    tvDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.relativeButtom = Utils.findRequiredViewAsType(source, R.id.relative_buttom, "field 'relativeButtom'", RelativeLayout.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmoticonMannagerActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewLinea = null;
    target.tvMove = null;
    target.tvDel = null;
    target.relativeButtom = null;
    target.recycleView = null;

    tvMoveView.setOnClickListener(null);
    tvMoveView = null;
    tvDelView.setOnClickListener(null);
    tvDelView = null;
  }
}
