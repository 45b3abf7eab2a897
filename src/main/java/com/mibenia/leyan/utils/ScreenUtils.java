/*
 * Gives the screen width from the current display metrics, not in dp.
 */
package com.mibenia.leyan.utils;

import android.content.Context;

public class ScreenUtils {
    /** Pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
