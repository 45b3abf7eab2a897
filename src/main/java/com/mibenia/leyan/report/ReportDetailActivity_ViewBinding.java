/*
 * Wires the back area of ReportDetailActivity to onViewClicked when constructed, and undoes the
 * wiring in unbind. The view is kept in a field so unbind can detach the listener.
 */
package com.mibenia.leyan.report;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mibenia.leyan.R;

/**
 * Routes taps on include_left_ly (back) to onViewClicked().
 */
public class ReportDetailActivity_ViewBinding implements Unbinder {
  private ReportDetailActivity target;

  private View includeLeftLyView;

  @UiThread
  public ReportDetailActivity_ViewBinding(final ReportDetailActivity target, View source) {
    this.target = target;

    View view;
    // Throws if include_left_ly is absent from source; the text names the method in the error
    // message.
    view = Utils.findRequiredView(source, R.id.include_left_ly, "method 'onViewClicked'");
    includeLeftLyView = view;
    // The debouncing listener ignores further taps until the first one has been handled, so a
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    includeLeftLyView.setOnClickListener(null);
    includeLeftLyView = null;
  }
}
