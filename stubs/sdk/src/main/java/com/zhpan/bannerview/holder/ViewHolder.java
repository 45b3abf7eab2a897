// Replacement for BannerViewPager 2.x (no registry serves it): makes and fills the view of one page.
package com.zhpan.bannerview.holder;

import android.view.View;

public interface ViewHolder<T> {

    /** The layout inflated for each page. */
    int getLayoutId();

    /** Fills the inflated page with the item at position of size items. */
    void onBind(View itemView, T data, int position, int size);
}
