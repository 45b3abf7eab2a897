/*
 * Looks up the four views of a curriculum directory row by id inside the given source view and
 * stores them in the holder's fields. unbind clears those fields again. The constructor must run
 * first, and unbind may be called only once, because a second call finds target null and throws.
 */
package com.mibenia.leyan.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mibenia.leyan.R;

public class CurriculumDirectoryAdapter$CurriculumDirectoryViewHolder_ViewBinding implements Unbinder {
  private CurriculumDirectoryAdapter.CurriculumDirectoryViewHolder target;

  @UiThread
  public CurriculumDirectoryAdapter$CurriculumDirectoryViewHolder_ViewBinding(CurriculumDirectoryAdapter.CurriculumDirectoryViewHolder target,
      View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is missing from source or the view
    // has the wrong type, so a layout mismatch fails at bind time rather than later.
    target.tvLearn = Utils.findRequiredViewAsType(source, R.id.tv_learn, "field 'tvLearn'", TextView.class);
    target.imgPlayer = Utils.findRequiredViewAsType(source, R.id.img_player, "field 'imgPlayer'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CurriculumDirectoryAdapter.CurriculumDirectoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLearn = null;
    target.imgPlayer = null;
    target.tvTime = null;
    target.tvTitle = null;
  }
}
