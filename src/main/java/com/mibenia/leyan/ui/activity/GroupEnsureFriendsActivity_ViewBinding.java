/*
 * Connects the activity's annotated fields to views found under the given root and routes
 * confirm-button taps to onViewClicked; unbind undoes both. Every lookup is required, so a missing
 * or wrong-typed view fails with the quoted field name in the message. The button view is kept in
 * its own field so its listener can still be removed after the activity's fields are cleared.
 */
package com.mibenia.leyan.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mibenia.leyan.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class GroupEnsureFriendsActivity_ViewBinding implements Unbinder {
  private GroupEnsureFriendsActivity target;

  private View profileBtnJoinGroupConfirmView;

  @UiThread
  public GroupEnsureFriendsActivity_ViewBinding(final GroupEnsureFriendsActivity target,
      View source) {
    this.target = target;

    View view;
    target.imgUser = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'imgUser'", CircleImageView.class);
    target.tvInvFriends = Utils.findRequiredViewAsType(source, R.id.tv_inv_friends, "field 'tvInvFriends'", TextView.class);
    target.tvInvContent = Utils.findRequiredViewAsType(source, R.id.tv_inv_content, "field 'tvInvContent'", TextView.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recycleView'", RecyclerView.class);
    // Looked up once as a plain View so the same instance serves both the typed field and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.profile_btn_join_group_confirm, "field 'profileBtnJoinGroupConfirm' and method 'onViewClicked'");
    target.profileBtnJoinGroupConfirm = Utils.castView(view, R.id.profile_btn_join_group_confirm, "field 'profileBtnJoinGroupConfirm'", Button.class);
    profileBtnJoinGroupConfirmView = view;
    // The debouncing listener guards against rapid repeat taps sending the confirm request several
    // times.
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
    GroupEnsureFriendsActivity target = this.target;
    // The target is cleared right after this check, so a second unbind call throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgUser = null;
    target.tvInvFriends = null;
    target.tvInvContent = null;
    target.recycleView = null;
    target.profileBtnJoinGroupConfirm = null;

    // Removing the listener stops the button from keeping a path back into the unbound activity.
    profileBtnJoinGroupConfirmView.setOnClickListener(null);
    profileBtnJoinGroupConfirmView = null;
  }
}
