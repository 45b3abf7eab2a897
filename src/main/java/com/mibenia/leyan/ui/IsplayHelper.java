/*
 * Converts dp to pixels, either from the system display metrics or, given a context, through
 * DimenUtils.
 */
package com.mibenia.leyan.ui;

import android.content.Context;
import android.content.res.Resources;

import com.mibenia.leyan.utils.DimenUtils;

/** Display unit conversions. */
public class IsplayHelper {
    public static int dpToPx(int dp) {
        // Rounds half up: 3 dp at density 1.5 is 4.5, which gives 5.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, int dp) {
        return DimenUtils.dp2px(context, dp);
    }
}
