/*
 * Looks up a KeFuServiceViewHolder's avatar and name views by id when constructed, failing at once
 * if either is missing or of another type, and nulls them again in unbind.
 */
package com.mibenia.leyan.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mibenia.leyan.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class KeFuServiceAdapter$KeFuServiceViewHolder_ViewBinding implements Unbinder {
  private KeFuServiceAdapter.KeFuServiceViewHolder target;

  @UiThread
  public KeFuServiceAdapter$KeFuServiceViewHolder_ViewBinding(
      KeFuServiceAdapter.KeFuServiceViewHolder target, View source) {
    this.target = target;

    target.imgUser = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'imgUser'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KeFuServiceAdapter.KeFuServiceViewHolder target = this.target;
    // A second unbind finds the target already cleared and throws, so each binding must be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgUser = null;
    target.tvUserName = null;
  }
}
