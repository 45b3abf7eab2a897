/*
 * Looks up the holder's five views by id and assigns them to its fields, then clears them on
 * unbind. The constructor runs on the UI thread before the holder's views are used. Unbind may run
 * only once, because a second call throws.
 */
package com.mibenia.leyan.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mibenia.leyan.R;

public class MyCollectionAdapter$CollectionViewHolder_ViewBinding implements Unbinder {
    private MyCollectionAdapter.CollectionViewHolder target;

    @UiThread
    public MyCollectionAdapter$CollectionViewHolder_ViewBinding(MyCollectionAdapter.CollectionViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class, and names the field from the description string.
        target.imgType = Utils.findRequiredViewAsType(source, R.id.img_type, "field 'imgType'", ImageView.class);
        target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tvFileName'", TextView.class);
        target.tvFileDetail = Utils.findRequiredViewAsType(source, R.id.tv_file_detail, "field 'tvFileDetail'", TextView.class);
        target.imgSelect = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'imgSelect'", ImageView.class);
        target.relativeFile = Utils.findRequiredViewAsType(source, R.id.relative_file, "field 'relativeFile'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyCollectionAdapter.CollectionViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind hit the exception above.
        this.target = null;

        target.imgType = null;
        target.tvFileName = null;
        target.tvFileDetail = null;
        target.imgSelect = null;
        target.relativeFile = null;
    }
}
