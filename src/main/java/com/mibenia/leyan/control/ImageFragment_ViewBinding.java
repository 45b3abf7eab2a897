/*
 * Wires ImageFragment's views and click handlers from its root view and detaches them on unbind.
 * Clicks go through Butter Knife's DebouncingOnClickListener. A tap on img calls
 * onViewClicked(View). A tap on linear_layout calls onViewClicked() and then onViewClicked(View).
 * The clicked views are kept in fields so unbind can remove their listeners.
 */
package com.mibenia.leyan.control;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.mibenia.leyan.R;

import pl.droidsonroids.gif.GifImageView;

public class ImageFragment_ViewBinding implements Unbinder {
  private ImageFragment target;

  private View imgClickView;

  private View linearLayoutClickView;

  @UiThread
  public ImageFragment_ViewBinding(final ImageFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img, "field 'img' and method 'onViewClicked'");
    target.img = Utils.castView(view, R.id.img, "field 'img'", PhotoView.class);
    // The view is kept so unbind can clear its click listener later.
    imgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_layout, "field 'linearLayout', method 'onViewClicked', and method 'onViewClicked'");
    target.linearLayout = Utils.castView(view, R.id.linear_layout, "field 'linearLayout'", RelativeLayout.class);
    linearLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both handlers call close() on the host when it is set, so one tap on linear_layout
        // reaches close() twice.
        target.onViewClicked();
        target.onViewClicked(p0);
      }
    });
    target.gifLoding = Utils.findRequiredViewAsType(source, R.id.gif_loding, "field 'gifLoding'", GifImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.linearLayout = null;
    target.gifLoding = null;

    // Clearing the listeners drops their references to the fragment held through target.
    imgClickView.setOnClickListener(null);
    imgClickView = null;
    linearLayoutClickView.setOnClickListener(null);
    linearLayoutClickView = null;
  }
}
