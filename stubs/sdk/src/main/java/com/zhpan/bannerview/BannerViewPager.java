// Replacement for BannerViewPager 2.x (no registry serves it): a ViewPager of pages made by view
// holders, with a dot indicator, page clicks and timed paging.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhpan.bannerview.holder.HolderCreator;
import com.zhpan.bannerview.holder.ViewHolder;
import com.zhpan.bannerview.utils.BannerUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T, VH extends ViewHolder<T>> extends RelativeLayout {

    /** Page style showing the neighbour pages at the sides. */
    public static final int MULTI_PAGE = 2;
    /** Indicator gravities. */
    public static final int CENTER = 0;
    public static final int START = 2;
    public static final int END = 4;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final List<T> list = new ArrayList<>();
    private HolderCreator<VH> holderCreator;
    private OnPageClickListener onPageClickListener;
    private int interval = 3000;
    private boolean canLoop = true;
    private boolean autoPlay = true;
    private int pageMargin;
    private int revealWidth;
    private int pageStyle;
    private int roundRadius;
    private int normalColor = 0x8C6C6D72;
    private int checkedColor = 0x8C18171C;
    private int indicatorGravity = CENTER;
    private final int[] indicatorMargin = {0, 0, 0, BannerUtils.dp2px(10)};

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // canLoop only lets autoplay jump from the last page back to the first, and swiping
            // stops at both ends; BannerViewPager also wraps manual swiping when looping.
            int next = viewPager.getCurrentItem() + 1;
            if (next >= list.size()) {
                if (!canLoop) {
                    return;
                }
                next = 0;
            }
            viewPager.setCurrentItem(next, next != 0);
            // Autoplay keeps running while the user drags, whereas BannerViewPager pauses it on
            // touch down and resumes it on release.
            postDelayed(this, interval);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public BannerViewPager<T, VH> setIndicatorVisibility(int visibility) {
        indicator.setVisibility(visibility);
        return this;
    }

    public BannerViewPager<T, VH> setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
        return this;
    }

    public BannerViewPager<T, VH> setRevealWidth(int revealWidth) {
        this.revealWidth = revealWidth;
        return this;
    }

    public BannerViewPager<T, VH> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public BannerViewPager<T, VH> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public BannerViewPager<T, VH> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T, VH> setPageStyle(int pageStyle) {
        this.pageStyle = pageStyle;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorGravity(int gravity) {
        this.indicatorGravity = gravity;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorMargin(int left, int top, int right, int bottom) {
        indicatorMargin[0] = left;
        indicatorMargin[1] = top;
        indicatorMargin[2] = right;
        indicatorMargin[3] = bottom;
        return this;
    }

    /** The ViewPager keeps its own paging speed; the duration is accepted as is. */
    public BannerViewPager<T, VH> setScrollDuration(int scrollDuration) {
        return this;
    }

    public BannerViewPager<T, VH> setHolderCreator(HolderCreator<VH> holderCreator) {
        this.holderCreator = holderCreator;
        return this;
    }

    /** Rounds the corners of each page. */
    public BannerViewPager<T, VH> setRoundRect(int radius) {
        this.roundRadius = radius;
        return this;
    }

    public BannerViewPager<T, VH> setOnPageClickListener(OnPageClickListener onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
        return this;
    }

    public List<T> getList() {
        return list;
    }

    /** Shows the pages of data with the settings made so far. */
    public void create(List<T> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        if (pageStyle == MULTI_PAGE) {
            viewPager.setPadding(revealWidth + pageMargin, 0, revealWidth + pageMargin, 0);
            viewPager.setClipToPadding(false);
        }
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(new Adapter());
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(indicatorGravity == START ? ALIGN_PARENT_START
                : indicatorGravity == END ? ALIGN_PARENT_END : CENTER_HORIZONTAL);
        params.setMargins(indicatorMargin[0], indicatorMargin[1], indicatorMargin[2], indicatorMargin[3]);
        indicator.setLayoutParams(params);
        indicator.removeAllViews();
        int dot = BannerUtils.dp2px(6);
        for (int i = 0; i < list.size() && list.size() > 1; i++) {
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dot, dot);
            dotParams.setMarginStart(i == 0 ? 0 : dot);
            indicator.addView(new View(getContext()), dotParams);
        }
        showIndicator(0);
        removeCallbacks(nextPage);
        if (autoPlay && list.size() > 1) {
            postDelayed(nextPage, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Autoplay stops here and restarts only on the next create(); BannerViewPager starts its
        // loop again when reattached.
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    private void showIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? checkedColor : normalColor);
            indicator.getChildAt(i).setBackground(shape);
        }
    }

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    private class Adapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            VH holder = holderCreator.createViewHolder();
            View page = LayoutInflater.from(container.getContext()).inflate(holder.getLayoutId(), container, false);
            holder.onBind(page, list.get(position), position, list.size());
            page.setOnClickListener(v -> {
                if (onPageClickListener != null) {
                    onPageClickListener.onPageClick(position);
                }
            });
            if (roundRadius > 0) {
                page.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), roundRadius);
                    }
                });
                page.setClipToOutline(true);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
