/*
 * Connects ConversationImageActivity's annotated fields and click handler to its layout. The
 * constructor looks up each view by id in the given source view and stores it in the activity's
 * field. For the six clickable views, it also keeps its own reference and installs a debouncing
 * listener that forwards to onViewClicked. unbind undoes all of this and may run only once.
 */
package com.mibenia.leyan.control;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.mibenia.leyan.R;

import pl.droidsonroids.gif.GifImageView;

public class ConversationImageActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private ConversationImageActivity target;

  /**
   * These six references are kept only so unbind can remove the click listeners.
   */
  private View linearContentView;
  private View tvForbiddenView;
  private View tvComplaintsUserView;
  private View tvBlackNameView;
  private View tvCancleView;
  private View relativeActionView;

  /**
   * The description strings go into the exception thrown when a required view is missing or has
   * the wrong type, so a layout lacking any of these ids fails here rather than later.
   */
  @UiThread
  public ConversationImageActivity_ViewBinding(final ConversationImageActivity target,
      View source) {
    this.target = target;

    View view;
    // The image and loading views get no listener and are not kept here.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", PhotoView.class);
    target.gifLoding = Utils.findRequiredViewAsType(source, R.id.gif_loding, "field 'gifLoding'", GifImageView.class);
    // Each clickable view follows the same steps: find it, cast it into the activity field,
    // remember it, then attach a listener. DebouncingOnClickListener drops clicks that repeat too
    // quickly before calling doClick.
    view = Utils.findRequiredView(source, R.id.linear_content, "field 'linearContent' and method 'onViewClicked'");
    target.linearContent = Utils.castView(view, R.id.linear_content, "field 'linearContent'", RelativeLayout.class);
    linearContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forbidden, "field 'tvForbidden' and method 'onViewClicked'");
    target.tvForbidden = Utils.castView(view, R.id.tv_forbidden, "field 'tvForbidden'", TextView.class);
    tvForbiddenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_complaints_user, "field 'tvComplaintsUser' and method 'onViewClicked'");
    target.tvComplaintsUser = Utils.castView(view, R.id.tv_complaints_user, "field 'tvComplaintsUser'", TextView.class);
    tvComplaintsUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_black_name, "field 'tvBlackName' and method 'onViewClicked'");
    target.tvBlackName = Utils.castView(view, R.id.tv_black_name, "field 'tvBlackName'", TextView.class);
    tvBlackNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancle, "field 'tvCancle' and method 'onViewClicked'");
    target.tvCancle = Utils.castView(view, R.id.tv_cancle, "field 'tvCancle'", TextView.class);
    tvCancleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The panel itself is clickable too, so a tap on its background reaches onViewClicked.
    view = Utils.findRequiredView(source, R.id.relative_action, "field 'relativeAction' and method 'onViewClicked'");
    target.relativeAction = Utils.castView(view, R.id.relative_action, "field 'relativeAction'", RelativeLayout.class);
    relativeActionView = view;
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
    // The target is cleared before anything else, so a repeated call throws IllegalStateException
    // instead of touching views that are already cleared.
    ConversationImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.gifLoding = null;
    target.linearContent = null;
    target.tvForbidden = null;
    target.tvComplaintsUser = null;
    target.tvBlackName = null;
    target.tvCancle = null;
    target.relativeAction = null;

    // Removing the listeners stops the views from holding the anonymous classes that capture the
    // activity.
    linearContentView.setOnClickListener(null);
    linearContentView = null;
    tvForbiddenView.setOnClickListener(null);
    tvForbiddenView = null;
    tvComplaintsUserView.setOnClickListener(null);
    tvComplaintsUserView = null;
    tvBlackNameView.setOnClickListener(null);
    tvBlackNameView = null;
    tvCancleView.setOnClickListener(null);
    tvCancleView = null;
    relativeActionView.setOnClickListener(null);
    relativeActionView = null;
  }
}
