/*
 * Connects a VideoActivity to its layout: the constructor stores ten views in the activity's
 * fields and gives seven of them debouncing click listeners. img_close calls the no-argument
 * onViewClicked, which closes the screen, while the other six call onViewClicked(View), which
 * switches on the view id. videoPlayer and frameContent get a field only. unbind nulls every field
 * and detaches all seven listeners, and it fails if called twice.
 */
package com.mibenia.leyan.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.jzvd.JzvdStd;

import com.mibenia.leyan.R;

public class VideoActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value means the bindings are already gone.
     */
    private VideoActivity target;

    /**
     * One reference is kept for each clickable view, and unbind uses it only to detach that view's
     * listener.
     */
    private View view7f090218;

    private View view7f0906db;

    private View view7f0906b8;

    private View view7f0906a8;

    private View view7f0906ae;

    private View view7f09051c;

    private View view7f09022d;

    @UiThread
    public VideoActivity_ViewBinding(final VideoActivity target, View source) {
        this.target = target;

        View view;
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
        // imgClose is the only view routed to the overload without a parameter, so its click never
        // reaches the id switch.
        view = Utils.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onViewClicked'");
        target.imgClose = Utils.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
        view7f090218 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        // The remaining six clickable views all forward the clicked view itself, matching the six
        // ids listed in the activity's @OnClick annotation.
        view = Utils.findRequiredView(source, R.id.tv_forbidden, "field 'tvForbidden' and method 'onViewClicked'");
        target.tvForbidden = Utils.castView(view, R.id.tv_forbidden, "field 'tvForbidden'", TextView.class);
        view7f0906db = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_complaints_user, "field 'tvComplaintsUser' and method 'onViewClicked'");
        target.tvComplaintsUser = Utils.castView(view, R.id.tv_complaints_user, "field 'tvComplaintsUser'", TextView.class);
        view7f0906b8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // tvBlackName is bound as an ordinary click source; the activity keeps it disabled until a
        // download finishes, and until then it delivers no click.
        view = Utils.findRequiredView(source, R.id.tv_black_name, "field 'tvBlackName' and method 'onViewClicked'");
        target.tvBlackName = Utils.castView(view, R.id.tv_black_name, "field 'tvBlackName'", TextView.class);
        view7f0906a8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancle, "field 'tvCancle' and method 'onViewClicked'");
        target.tvCancle = Utils.castView(view, R.id.tv_cancle, "field 'tvCancle'", TextView.class);
        view7f0906ae = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.relative_action, "field 'relativeAction' and method 'onViewClicked'");
        target.relativeAction = Utils.castView(view, R.id.relative_action, "field 'relativeAction'", RelativeLayout.class);
        view7f09051c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_more, "field 'imgMore' and method 'onViewClicked'");
        target.imgMore = Utils.castView(view, R.id.img_more, "field 'imgMore'", ImageView.class);
        view7f09022d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The player and the frame need no listener; the activity reaches the player's child
        // views, such as its start button and texture container, through this field.
        target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", JzvdStd.class);
        target.frameContent = Utils.findRequiredViewAsType(source, R.id.frame_content, "field 'frameContent'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoActivity target = this.target;
        // Guards against a second unbind, since target is set to null right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvProgress = null;
        target.imgClose = null;
        target.tvForbidden = null;
        target.tvComplaintsUser = null;
        target.tvBlackName = null;
        target.tvCancle = null;
        target.relativeAction = null;
        target.imgMore = null;
        target.videoPlayer = null;
        target.frameContent = null;

        // Each stored view drops its listener, so after unbind no click can reach the released
        // activity.
        view7f090218.setOnClickListener(null);
        view7f090218 = null;
        view7f0906db.setOnClickListener(null);
        view7f0906db = null;
        view7f0906b8.setOnClickListener(null);
        view7f0906b8 = null;
        view7f0906a8.setOnClickListener(null);
        view7f0906a8 = null;
        view7f0906ae.setOnClickListener(null);
        view7f0906ae = null;
        view7f09051c.setOnClickListener(null);
        view7f09051c = null;
        view7f09022d.setOnClickListener(null);
        view7f09022d = null;
    }
}
