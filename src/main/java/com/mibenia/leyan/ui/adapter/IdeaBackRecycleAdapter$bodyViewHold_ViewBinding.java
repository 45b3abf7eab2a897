/*
 * Fills a bodyViewHold's two image fields from its item view and later clears them. The
 * constructor looks each view up by id and throws if one is missing or of the wrong type. unbind
 * may then run only once.
 */
package com.mibenia.leyan.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mibenia.leyan.R;

public class IdeaBackRecycleAdapter$bodyViewHold_ViewBinding implements Unbinder {
  private IdeaBackRecycleAdapter.bodyViewHold target;

  @UiThread
  public IdeaBackRecycleAdapter$bodyViewHold_ViewBinding(
      IdeaBackRecycleAdapter.bodyViewHold target, View source) {
    this.target = target;

    target.ideaBackImage = Utils.findRequiredViewAsType(source, R.id.idea_back_image, "field 'ideaBackImage'", ImageView.class);
    target.deleteIdeaBackImage = Utils.findRequiredViewAsType(source, R.id.delete_idea_back_image, "field 'deleteIdeaBackImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The stored target is cleared before the fields, so a second unbind throws instead of nulling
    // the fields again.
    IdeaBackRecycleAdapter.bodyViewHold target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ideaBackImage = null;
    target.deleteIdeaBackImage = null;
  }
}
