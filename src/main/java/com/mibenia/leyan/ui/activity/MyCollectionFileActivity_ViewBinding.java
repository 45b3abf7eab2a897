/*
 * Binds the three @BindView fields of MyCollectionFileActivity to views found by id under the
 * given root, and clears them again on unbind. findRequiredViewAsType throws if an id is missing
 * or the view has a different type, and the message names the field.
 */
package com.mibenia.leyan.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.mibenia.leyan.R;

public class MyCollectionFileActivity_ViewBinding implements Unbinder {
  private MyCollectionFileActivity target;

  @UiThread
  public MyCollectionFileActivity_ViewBinding(MyCollectionFileActivity target, View source) {
    this.target = target;

    target.recycleView = Utils.findRequiredViewAsType(source, R.id.ry_collection_file, "field 'recycleView'", RecyclerView.class);
    target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smartRefresh'", SmartRefreshLayout.class);
    target.tvNoDate = Utils.findRequiredViewAsType(source, R.id.tv_no_date, "field 'tvNoDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCollectionFileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target makes this binding single-use: a second unbind hits the null check above and
    // throws.
    this.target = null;

    target.recycleView = null;
    target.smartRefresh = null;
    target.tvNoDate = null;
  }
}
