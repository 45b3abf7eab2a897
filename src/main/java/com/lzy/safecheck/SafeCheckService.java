/*
 * Starts a check by building a SafeCheck from a task queue and listener, and also holds the
 * logging switch and tag.
 */
package com.lzy.safecheck;

import com.lzy.safecheck.listener.OnTaskListener;

public class SafeCheckService {

    /**
     * It is private with no setter here, so Utils.log stays silent.
     */
    private static boolean debugLog = false;
    private static String TAG = "SafeCheck";

    public static void startCheck(TaskQueue taskQueue, OnTaskListener listener) {
        new SafeCheck.Builder()
                .setTaskQueue(taskQueue)
                .setOnTaskListener(listener)
                .build()
                .startCheck();
    }

    public static boolean isDebugLog() {
        return debugLog;
    }

    public static String getTAG() {
        return TAG;
    }
}
