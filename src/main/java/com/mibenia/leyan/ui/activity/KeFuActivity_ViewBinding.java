/*
 * Binds KeFuActivity's recycleView field to the RecyclerView with id recycle_view under source,
 * and fails if that view is absent or of another type. unbind clears the field and throws if it is
 * called a second time.
 */
package com.mibenia.leyan.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mibenia.leyan.R;

public class KeFuActivity_ViewBinding implements Unbinder {
  private KeFuActivity target;

  @UiThread
  public KeFuActivity_ViewBinding(KeFuActivity target, View source) {
    this.target = target;

    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KeFuActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
  }
}
