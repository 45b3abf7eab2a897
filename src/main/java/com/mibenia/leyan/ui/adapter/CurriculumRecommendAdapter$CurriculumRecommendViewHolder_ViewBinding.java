/*
 * Looks up the cover image, card, title and teacher-name views of a recommended-course row by id
 * inside the source view and stores them in the holder. unbind nulls the same four fields. unbind
 * works once after construction; a second call throws, since target has already been set to null.
 */
package com.mibenia.leyan.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mibenia.leyan.R;

public class CurriculumRecommendAdapter$CurriculumRecommendViewHolder_ViewBinding implements Unbinder {
  private CurriculumRecommendAdapter.CurriculumRecommendViewHolder target;

  @UiThread
  public CurriculumRecommendAdapter$CurriculumRecommendViewHolder_ViewBinding(
      CurriculumRecommendAdapter.CurriculumRecommendViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the found view is not
    // the requested class, so the layout must contain all four ids.
    target.imgConver = Utils.findRequiredViewAsType(source, R.id.img_conver, "field 'imgConver'", ImageView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CurriculumRecommendAdapter.CurriculumRecommendViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgConver = null;
    target.cardView = null;
    target.tvTitle = null;
    target.tvName = null;
  }
}
