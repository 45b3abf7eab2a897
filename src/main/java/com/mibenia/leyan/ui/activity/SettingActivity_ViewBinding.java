/*
 * Wires SettingActivity's view fields from a layout root and routes eight clickable rows to its
 * onViewClicked. Each clickable view is looked up once, cast for its field, kept in its own field
 * here and given a debouncing click listener. unbind nulls the activity's fields and then removes
 * those listeners. Plain display views are only looked up and cast.
 */
package com.mibenia.leyan.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mibenia.leyan.R;
import com.mibenia.leyan.ui.widget.SelectableRoundedImageView;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null here means the bindings are already released, and a second unbind
   * throws.
   */
  private SettingActivity target;

  /**
   * This field and the seven below it keep the views that received click listeners, so unbind can
   * still reach them after the activity's fields are cleared.
   */
  private View view7f09052b;

  private View view7f09052f;

  private View view7f09052c;

  private View view7f090537;

  private View view7f09052d;

  private View view7f0906f8;

  private View view7f090064;

  private View view7f090538;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Reused for each clickable view before it is cast into its field.
    View view;
    target.ivLeftHeader = Utils.findRequiredViewAsType(source, R.id.iv_left_header, "field 'ivLeftHeader'", SelectableRoundedImageView.class);
    // One lookup serves both the field and the listener, and the message names both so a missing
    // id reports which binding failed.
    view = Utils.findRequiredView(source, R.id.relative_img, "field 'relativeImg' and method 'onViewClicked'");
    target.relativeImg = Utils.castView(view, R.id.relative_img, "field 'relativeImg'", RelativeLayout.class);
    view7f09052b = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it after the
    // current one, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view, and onViewClicked switches on its id.
        target.onViewClicked(p0);
      }
    });
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.relative_nick, "field 'relativeNick' and method 'onViewClicked'");
    target.relativeNick = Utils.castView(view, R.id.relative_nick, "field 'relativeNick'", RelativeLayout.class);
    view7f09052f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_img_code, "field 'relativeImgCode' and method 'onViewClicked'");
    target.relativeImgCode = Utils.castView(view, R.id.relative_img_code, "field 'relativeImgCode'", RelativeLayout.class);
    view7f09052c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.relative_sex, "field 'relativeSex' and method 'onViewClicked'");
    target.relativeSex = Utils.castView(view, R.id.relative_sex, "field 'relativeSex'", RelativeLayout.class);
    view7f090537 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvLocal = Utils.findRequiredViewAsType(source, R.id.tv_local, "field 'tvLocal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.relative_local, "field 'relativeLocal' and method 'onViewClicked'");
    target.relativeLocal = Utils.castView(view, R.id.relative_local, "field 'relativeLocal'", RelativeLayout.class);
    view7f09052d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The logout text itself is the tap target rather than a row layout.
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onViewClicked'");
    target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    view7f0906f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The notice dot is kept as a plain View, so no cast is needed.
    target.viewNotice = Utils.findRequiredView(source, R.id.view_notice, "field 'viewNotice'");
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", TextView.class);
    // The version row also calls onViewClicked, which shows the update dialog or a toast.
    view = Utils.findRequiredView(source, R.id.app_version, "field 'appVersion' and method 'onViewClicked'");
    target.appVersion = Utils.castView(view, R.id.app_version, "field 'appVersion'", RelativeLayout.class);
    view7f090064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The signature row is the last clickable view; its listener is the last one detached in
    // unbind.
    target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tvSignature'", TextView.class);
    view = Utils.findRequiredView(source, R.id.relative_signature, "field 'relativeSignature' and method 'onViewClicked'");
    target.relativeSignature = Utils.castView(view, R.id.relative_signature, "field 'relativeSignature'", RelativeLayout.class);
    view7f090538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Fields are cleared before listeners are detached; the saved view fields make that order
   * possible.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeftHeader = null;
    target.relativeImg = null;
    target.tvNickName = null;
    target.relativeNick = null;
    target.relativeImgCode = null;
    target.tvSex = null;
    target.relativeSex = null;
    target.tvLocal = null;
    target.relativeLocal = null;
    target.tvLogout = null;
    target.viewNotice = null;
    target.tvAppVersion = null;
    target.appVersion = null;
    target.tvSignature = null;
    target.relativeSignature = null;

    // Each listener captures target, so detaching them stops the views from keeping the activity
    // reachable.
    view7f09052b.setOnClickListener(null);
    view7f09052b = null;
    view7f09052f.setOnClickListener(null);
    view7f09052f = null;
    view7f09052c.setOnClickListener(null);
    view7f09052c = null;
    view7f090537.setOnClickListener(null);
    view7f090537 = null;
    view7f09052d.setOnClickListener(null);
    view7f09052d = null;
    view7f0906f8.setOnClickListener(null);
    view7f0906f8 = null;
    view7f090064.setOnClickListener(null);
    view7f090064 = null;
    view7f090538.setOnClickListener(null);
    view7f090538 = null;
  }
}
