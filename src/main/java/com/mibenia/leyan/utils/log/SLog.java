/*
 * Forwards debug, info and error messages to android.util.Log, first turning a null message into
 * the text null so the platform log is never given null.
 */
package com.mibenia.leyan.utils.log;

import android.util.Log;

/**
 * The app's log, over android.util.Log.
 */
public class SLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
