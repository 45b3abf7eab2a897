/*
 * Click listener base that throttles repeated taps, keeping its timing state per listener
 * instance.
 */
package com.mibenia.leyan.ui.interfaces;

import android.os.SystemClock;
import android.view.View;

/**
 * Tells a click from a repeated one: a click within MIN_INTERVAL ms of the last accepted one
 * goes to onFastClick, any other to onSingleClick.
 */
public abstract class CustomClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 1000;
    /**
     * Time of the last accepted click, -1 until the first one. Fast clicks don't move it: with
     * clicks at 5000, 5600 and 6100 ms, the third counts as single because it comes 1100 ms after
     * 5000.
     */
    private long lastClickTime = -1;

    @Override
    public void onClick(View v) {
        // elapsedRealtime counts from boot and does not jump when the wall clock is changed.
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime < 0 || now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onSingleClick();
        } else {
            onFastClick();
        }
    }

    protected abstract void onSingleClick();

    protected abstract void onFastClick();
}
