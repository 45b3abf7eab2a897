/*
 * Binds views for the course list screen. The constructor looks up the list and the refresh layout
 * in the given view and stores them in the activity's fields. unbind clears those fields and the
 * target so the views can be released.
 */
package com.mibenia.leyan.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.mibenia.leyan.R;

public class CurriculumClassListDetailActivity_ViewBinding implements Unbinder {
  private CurriculumClassListDetailActivity target;

  @UiThread
  public CurriculumClassListDetailActivity_ViewBinding(CurriculumClassListDetailActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or has another type; the quoted field name appears in that
    // error.
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recycleView'", RecyclerView.class);
    target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smartRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CurriculumClassListDetailActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.smartRefresh = null;
  }
}
