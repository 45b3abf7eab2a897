// Stand-in for Umeng's context holder: the application context that Umeng was set up with
// (UMConfigure.init or UMShareAPI.get).
package com.umeng.socialize.utils;

import android.content.Context;

public final class ContextUtil {

    private static Context context;

    private ContextUtil() {
    }

    public static void setContext(Context context) {
        ContextUtil.context = context.getApplicationContext();
    }

    /** The app's package, or null before Umeng was set up. */
    public static String getPackageName() {
        return context == null ? null : context.getPackageName();
    }
}
