/*
 * Connects UserFriendCircleActivity's @BindView fields and its onViewClicked handler to the views
 * inside a source view. The constructor looks up each id, assigns the view to the matching field,
 * and attaches a click listener that forwards to onViewClicked on the three clickable views. Those
 * three views are also kept in fields of their own. This lets unbind null every bound field on the
 * target and then detach their listeners. unbind works once; a second call throws.
 */
package com.mibenia.leyan.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.mibenia.leyan.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserFriendCircleActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private UserFriendCircleActivity target;

  /**
   * This and the next two fields hold the clickable views only so unbind can remove their
   * listeners.
   */
  private View view7f0901bd;

  private View view7f0901ee;

  private View view7f0902a2;

  @UiThread
  public UserFriendCircleActivity_ViewBinding(final UserFriendCircleActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is missing from source or the
    // view has another type, so a layout lacking any of these ids cannot be bound.
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recycleView'", RecyclerView.class);
    target.nestScroll = Utils.findRequiredViewAsType(source, R.id.nest_scroll, "field 'nestScroll'", NestedScrollView.class);
    target.tvFriendCircle = Utils.findRequiredViewAsType(source, R.id.tv_friend_circle, "field 'tvFriendCircle'", TextView.class);
    target.imgMessage1 = Utils.findRequiredViewAsType(source, R.id.img_message_1, "field 'imgMessage1'", ImageView.class);
    target.imgMessage2 = Utils.findRequiredViewAsType(source, R.id.img_message_2, "field 'imgMessage2'", ImageView.class);
    // For views that also take a click, the view is fetched once, cast for the field, and then
    // stored for unbind.
    view = Utils.findRequiredView(source, R.id.frame_message, "field 'frameMessage' and method 'onViewClicked'");
    target.frameMessage = Utils.castView(view, R.id.frame_message, "field 'frameMessage'", FrameLayout.class);
    view7f0901bd = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one was handled, so a quick
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.relativeTitle = Utils.findRequiredViewAsType(source, R.id.relative_title, "field 'relativeTitle'", RelativeLayout.class);
    target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smartRefresh'", SmartRefreshLayout.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.imgConver = Utils.findRequiredViewAsType(source, R.id.img_conver, "field 'imgConver'", ImageView.class);
    target.frameConver = Utils.findRequiredViewAsType(source, R.id.frame_conver, "field 'frameConver'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.image_user, "field 'imageUser' and method 'onViewClicked'");
    target.imageUser = Utils.castView(view, R.id.image_user, "field 'imageUser'", CircleImageView.class);
    view7f0901ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
    target.tvCircleNotice = Utils.findRequiredViewAsType(source, R.id.tv_circle_notice, "field 'tvCircleNotice'", TextView.class);
    target.imgBack2 = Utils.findRequiredViewAsType(source, R.id.img_back_2, "field 'imgBack2'", ImageView.class);
    target.imgBack1 = Utils.findRequiredViewAsType(source, R.id.img_back_1, "field 'imgBack1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.linear_back, "field 'linearBack' and method 'onViewClicked'");
    target.linearBack = Utils.castView(view, R.id.linear_back, "field 'linearBack'", LinearLayout.class);
    view7f0902a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvNoDate = Utils.findRequiredViewAsType(source, R.id.tv_no_date, "field 'tvNoDate'", TextView.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tvUser'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFriendCircleActivity target = this.target;
    // Clearing target just after this check makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.nestScroll = null;
    target.tvFriendCircle = null;
    target.imgMessage1 = null;
    target.imgMessage2 = null;
    target.frameMessage = null;
    target.relativeTitle = null;
    target.smartRefresh = null;
    target.swipeRefresh = null;
    target.imgConver = null;
    target.frameConver = null;
    target.imageUser = null;
    target.tvSign = null;
    target.tvCircleNotice = null;
    target.imgBack2 = null;
    target.imgBack1 = null;
    target.linearBack = null;
    target.tvNoDate = null;
    target.tvUser = null;

    // Removing the listeners drops their reference to the activity held through target.
    view7f0901bd.setOnClickListener(null);
    view7f0901bd = null;
    view7f0901ee.setOnClickListener(null);
    view7f0901ee = null;
    view7f0902a2.setOnClickListener(null);
    view7f0902a2 = null;
  }
}
