/*
 * Writes msg to Logcat under SafeCheckService's tag, but only when its debug flag is on.
 */
package com.lzy.safecheck.utils;

import android.util.Log;

import com.lzy.safecheck.SafeCheckService;

public class Utils {

    public static void log(String msg) {
        if (SafeCheckService.isDebugLog()) {
            Log.d(SafeCheckService.getTAG(), msg);
        }
    }
}
