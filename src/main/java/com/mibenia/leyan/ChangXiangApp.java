/*
 * Sets up the app-wide helpers once per process and keeps a few facts about the running screens
 * for other code. These are the number of started activities (which tells whether the app is in
 * the foreground), whether a MainActivity exists, and an Intent to open on the next return to the
 * foreground. An uncaught exception on any thread hands the throwable to CrashActivity and then
 * ends this process.
 */
package com.mibenia.leyan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.liulishuo.filedownloader.FileDownloader;
import com.mibenia.leyan.im.IMManager;
import com.mibenia.leyan.net.SharedpreferencesHelper;
import com.mibenia.leyan.ui.activity.CrashActivity;
import com.mibenia.leyan.ui.activity.MainActivity;
import com.mibenia.leyan.utils.ActivityMappingUtil;
import com.umeng.commonsdk.UMConfigure;

import io.rong.imkit.utilities.BannedUtil;

/** The application: sets up preferences, IM, sharing and downloads, tracks the foreground, shows crashes. */
public class ChangXiangApp extends Application {
    /**
     * Set at the start of onCreate; getApplication returns null before that.
     */
    private static ChangXiangApp application;

    /**
     * Raised in onActivityStarted and lowered in onActivityStopped, so it counts activities
     * between start and stop; zero means the app is in the background.
     */
    private int startedActivities;
    private boolean mainActivityCreated;
    /**
     * Held until an activity start lifts the count from zero to one, then used once and cleared.
     */
    private Intent onForegroundStartIntent;

    public static ChangXiangApp getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // Replaces the default handler without chaining to it, so the crash is handled only here;
        // the process is killed right after CrashActivity is started.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            // CrashActivity runs in its own process (see the manifest), so it outlives this one.
            CrashActivity.start(this, throwable);
            Process.killProcess(Process.myPid());
        });
        SharedpreferencesHelper.getInstance().init(this);
        BannedUtil.getInstance().init(this);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "leyan", UMConfigure.DEVICE_TYPE_PHONE, null);
        FileDownloader.setup(this);
        IMManager.getInstance().init(this);
        ActivityMappingUtil.getInstance().init(this);
        // Callbacks run for every activity of this process and keep the counter and the
        // MainActivity flag current.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof MainActivity) {
                    mainActivityCreated = true;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                // A screen that waited for the app to come back to the foreground opens now.
                if (startedActivities == 1 && onForegroundStartIntent != null) {
                    // Copied and cleared before use, so the Intent opens once. The first start of
                    // the app also lifts the count from 0 to 1, so an Intent set before any
                    // activity starts opens with the first one.
                    Intent intent = onForegroundStartIntent;
                    onForegroundStartIntent = null;
                    // Started from the activity that just came up, so the new screen opens on top
                    // of it.
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Each stop balances one start; when the last visible activity stops, the count is
                // back at 0 and isAppInForeground turns false.
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared whenever any MainActivity is destroyed, so with two instances,
                // destroying either one sets the flag to false.
                if (activity instanceof MainActivity) {
                    mainActivityCreated = false;
                }
            }
        });
    }

    public boolean isAppInForeground() {
        return startedActivities > 0;
    }

    public boolean isMainActivityCreated() {
        return mainActivityCreated;
    }

    /**
     * Reads without clearing; the Intent stays pending until the next foreground transition uses
     * it.
     */
    public Intent getLastOnAppForegroundStartIntent() {
        return onForegroundStartIntent;
    }

    /** The screen to open when the app next comes to the foreground. */
    public void setOnAppForegroundStartIntent(Intent intent) {
        onForegroundStartIntent = intent;
    }
}
