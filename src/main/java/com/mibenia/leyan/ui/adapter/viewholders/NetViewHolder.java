/*
 * Binds a banner page by loading the module's icon URL into the page's image view; the banner
 * library inflates item_banner from getLayoutId.
 */
package com.mibenia.leyan.ui.adapter.viewholders;

import android.view.View;

import com.mibenia.leyan.R;
import com.mibenia.leyan.control.MoHuGlide;
import com.mibenia.leyan.model.ModuleInfos;
import com.zhpan.bannerview.holder.ViewHolder;

/**
 * A banner page showing a module entry's picture.
 */
public class NetViewHolder implements ViewHolder<ModuleInfos> {

    @Override
    public int getLayoutId() {
        return R.layout.item_banner;
    }

    @Override
    public void onBind(View itemView, ModuleInfos data, int position, int size) {
        // Position and page count go unused, so every page looks alike except for its picture.
        MoHuGlide.getInstance().glideImg(itemView.getContext(), data.icon, itemView.findViewById(R.id.img_banner));
    }
}
