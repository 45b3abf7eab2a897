/*
 * Fills SinologyCurriculumActivity's banner, its two RecyclerViews and its refresh layout by id
 * from a root view. Each lookup fails with the named field if the view is missing or of another
 * type. unbind clears the fields and throws if called twice, and no click listeners are set here.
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
import com.zhpan.bannerview.BannerViewPager;

public class SinologyCurriculumActivity_ViewBinding implements Unbinder {
  private SinologyCurriculumActivity target;

  @UiThread
  public SinologyCurriculumActivity_ViewBinding(SinologyCurriculumActivity target, View source) {
    this.target = target;

    // The raw BannerViewPager class is used because its type arguments cannot be checked at
    // runtime.
    target.bannerViewPager = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerViewPager'", BannerViewPager.class);
    target.recycleGood = Utils.findRequiredViewAsType(source, R.id.recycle_good, "field 'recycleGood'", RecyclerView.class);
    target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smartRefresh'", SmartRefreshLayout.class);
    target.recycleClass = Utils.findRequiredViewAsType(source, R.id.recycle_class, "field 'recycleClass'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SinologyCurriculumActivity target = this.target;
    // target is nulled on the first unbind, so a repeated call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerViewPager = null;
    target.recycleGood = null;
    target.smartRefresh = null;
    target.recycleClass = null;
  }
}
