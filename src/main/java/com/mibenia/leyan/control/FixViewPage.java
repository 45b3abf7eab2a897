/*
 * Wraps both of ViewPager's touch entry points in the same catch, leaving all other paging
 * behaviour to ViewPager.
 */
package com.mibenia.leyan.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for zoomable pages: PhotoView's multi-touch can make ViewPager throw
 * IllegalArgumentException (pointer index out of range); such a touch is dropped.
 */
public class FixViewPage extends ViewPager {
    public FixViewPage(Context context) {
        super(context);
    }

    public FixViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Reports the event as not consumed instead of letting the exception crash the app.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returns false so the pager does not take the gesture, and the child page keeps
            // receiving it.
            return false;
        }
    }
}
