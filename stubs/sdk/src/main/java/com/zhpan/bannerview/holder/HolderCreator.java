// Replacement for BannerViewPager 2.x (no registry serves it): makes a view holder for each page.
package com.zhpan.bannerview.holder;

public interface HolderCreator<VH extends ViewHolder> {
    VH createViewHolder();
}
