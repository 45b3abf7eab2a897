/*
 * Binds a footViewHold's add image from its item view in the constructor and drops it in unbind,
 * which may run only once; a missing or mistyped view fails at construction.
 */
package com.mibenia.leyan.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mibenia.leyan.R;

public class IdeaBackRecycleAdapter$footViewHold_ViewBinding implements Unbinder {
  private IdeaBackRecycleAdapter.footViewHold target;

  @UiThread
  public IdeaBackRecycleAdapter$footViewHold_ViewBinding(IdeaBackRecycleAdapter.footViewHold target,
      View source) {
    this.target = target;

    target.addIdeaBackImage = Utils.findRequiredViewAsType(source, R.id.add_idea_back_image, "field 'addIdeaBackImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IdeaBackRecycleAdapter.footViewHold target = this.target;
    // A null target means unbind already ran, so a repeat call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addIdeaBackImage = null;
  }
}
