/*
 * Binds five views from the update dialog's layout to UpdateDialogFragment's fields and gives the
 * three clickable views debounced listeners that forward to onViewClicked. ButterKnife.bind in
 * onCreateDialogView creates this object, and the unbind call in onDestroyView clears the fields
 * and detaches the listeners again.
 */
package com.mibenia.leyan.control;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mibenia.leyan.R;

public class UpdateDialogFragment_ViewBinding implements Unbinder {
  private UpdateDialogFragment target;

  private View tvProgressView;

  private View imgCloseView;

  private View tvIgnoreVersionView;

  @UiThread
  public UpdateDialogFragment_ViewBinding(final UpdateDialogFragment target, View source) {
    this.target = target;

    // Throws if the id is absent from the layout, with a message naming the field it was meant
    // for.
    target.tvLog = Utils.findRequiredViewAsType(source, R.id.tv_log, "field 'tvLog'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_progress, "field 'tvProgress' and method 'onViewClicked'");
    target.tvProgress = Utils.castView(view, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    // Each clickable view is kept so unbind can later detach its listener.
    tvProgressView = view;
    // The debouncing listener suppresses rapid repeated clicks before forwarding the view to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onViewClicked'");
    target.imgClose = Utils.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    imgCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ignore_version, "field 'tvIgnoreVersion' and method 'onViewClicked'");
    target.tvIgnoreVersion = Utils.castView(view, R.id.tv_ignore_version, "field 'tvIgnoreVersion'", TextView.class);
    tvIgnoreVersionView = view;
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
    UpdateDialogFragment target = this.target;
    // A second unbind throws because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLog = null;
    target.tvProgress = null;
    target.tvTitle = null;
    target.imgClose = null;
    target.tvIgnoreVersion = null;

    // Detaching the listeners means clicks after unbind no longer reach the fragment.
    tvProgressView.setOnClickListener(null);
    tvProgressView = null;
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
    tvIgnoreVersionView.setOnClickListener(null);
    tvIgnoreVersionView = null;
  }
}
