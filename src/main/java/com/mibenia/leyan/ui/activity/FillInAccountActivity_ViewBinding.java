/*
 * Binds views from a FillInAccountActivity layout to fields on the activity, routes clicks from
 * five views to its onViewClicked method, and undoes both in unbind. The constructor finds each
 * view by id under the source view and casts it where a field needs a type. It keeps references to
 * the clickable views so unbind can detach their listeners. It is built once per target on the UI
 * thread, and a second unbind throws IllegalStateException.
 */
package com.mibenia.leyan.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mibenia.leyan.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FillInAccountActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets this to null, which marks the bindings as
   * cleared.
   */
  private FillInAccountActivity target;

  /**
   * Held only so unbind can remove listeners; linear_man, linear_feman and head_frame have no
   * activity field, so these are their sole references here.
   */
  private View btnLoginView;

  private View tvSelectIconView;

  private View linearManView;

  private View linearFemanView;

  private View headFrameView;

  @UiThread
  public FillInAccountActivity_ViewBinding(final FillInAccountActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from source or the view has another type; the string names the
    // field in that error.
    target.tvUpload = Utils.findRequiredViewAsType(source, R.id.tv_upload, "field 'tvUpload'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the main thread has
    // finished with the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All five listeners call the same method and pass the clicked view, whose id is what
        // tells the five sources apart.
        target.onViewClicked(clickedView);
      }
    });
    target.editUserName = Utils.findRequiredViewAsType(source, R.id.edit_user_name, "field 'editUserName'", EditText.class);
    target.imgMan = Utils.findRequiredViewAsType(source, R.id.img_man, "field 'imgMan'", ImageView.class);
    target.tvMan = Utils.findRequiredViewAsType(source, R.id.tv_man, "field 'tvMan'", TextView.class);
    target.imgFeman = Utils.findRequiredViewAsType(source, R.id.img_feman, "field 'imgFeman'", ImageView.class);
    target.tvFeman = Utils.findRequiredViewAsType(source, R.id.tv_feman, "field 'tvFeman'", TextView.class);
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.tvSelectIcon, "field 'tvSelectIcon' and method 'onViewClicked'");
    target.tvSelectIcon = Utils.castView(view, R.id.tvSelectIcon, "field 'tvSelectIcon'", TextView.class);
    tvSelectIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Bound only for its click, so no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.linear_man, "method 'onViewClicked'");
    linearManView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_feman, "method 'onViewClicked'");
    linearFemanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.head_frame, "method 'onViewClicked'");
    headFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FillInAccountActivity target = this.target;
    // Because target is cleared first, any repeat call fails this check instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Leaves the activity holding no references to the bound views.
    target.tvUpload = null;
    target.btnLogin = null;
    target.editUserName = null;
    target.imgMan = null;
    target.tvMan = null;
    target.imgFeman = null;
    target.tvFeman = null;
    target.imgHead = null;
    target.tvSelectIcon = null;

    // Each listener captures target, so detaching them stops the views from keeping the activity
    // reachable.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    tvSelectIconView.setOnClickListener(null);
    tvSelectIconView = null;
    linearManView.setOnClickListener(null);
    linearManView = null;
    linearFemanView.setOnClickListener(null);
    linearFemanView = null;
    headFrameView.setOnClickListener(null);
    headFrameView = null;
  }
}
