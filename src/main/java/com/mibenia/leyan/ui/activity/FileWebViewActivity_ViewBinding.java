/*
 * Connects the layout's views to FileWebViewActivity's fields when ButterKnife.bind runs. Each
 * lookup is required, so a layout lacking one of these ids throws instead of leaving a field null.
 * The open_file button gets a DebouncingOnClickListener that calls onViewClicked, and unbind
 * clears every field and that listener.
 */
package com.mibenia.leyan.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mibenia.leyan.R;

public class FileWebViewActivity_ViewBinding implements Unbinder {
  private FileWebViewActivity target;

  /**
   * Holds the open_file view so unbind can detach the listener set on it.
   */
  private View view2131297085;

  @UiThread
  public FileWebViewActivity_ViewBinding(final FileWebViewActivity target, View source) {
    this.target = target;

    View view;
    target.frameTbs = Utils.findRequiredViewAsType(source, R.id.frame_tbs, "field 'frameTbs'", FrameLayout.class);
    target.imgFile = Utils.findRequiredViewAsType(source, R.id.img_file, "field 'imgFile'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tvFileName'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'tvFileSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.open_file, "field 'openFile' and method 'onViewClicked'");
    target.openFile = Utils.castView(view, R.id.open_file, "field 'openFile'", Button.class);
    view2131297085 = view;
    // DebouncingOnClickListener drops clicks that follow in quick succession, so one tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.linearFile = Utils.findRequiredViewAsType(source, R.id.linear_file, "field 'linearFile'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileWebViewActivity target = this.target;
    // A second unbind throws, since target is nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameTbs = null;
    target.imgFile = null;
    target.tvFileName = null;
    target.tvFileSize = null;
    target.openFile = null;
    target.linearFile = null;

    view2131297085.setOnClickListener(null);
    view2131297085 = null;
  }
}
