/*
 * Pushes an unread-count badge to the Huawei launcher through that launcher's content provider.
 * The constructor resolves this app's package and launcher activity class once. Each
 * updateBadgeCount call re-checks the launcher version and, if supported, queues a
 * ChangeBadgeRunnable on a single background thread. That runnable sends the package, class and
 * count in a Bundle to the provider's "change_badge" method.
 */
package com.mibenia.leyan.control;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HuaweiBadgeHandler {
    private static final String TAG = "HuaweiBadgeHandler";
    private Context context;
    private String packageName;
    private String launchClassName;
    private boolean isSupportedBadge = false;
    private ExecutorService executorService;

    public HuaweiBadgeHandler(Context context) {
        this.executorService = Executors.newSingleThreadExecutor();
        this.context = context;
        try {
            this.packageName = context.getPackageName();
            // getLaunchIntentForPackage returns null when the app has no launcher activity; the
            // resulting exception is caught and launchClassName stays null, which
            // checkIsSupportedByVersion reads as unsupported.
            this.launchClassName = context.getPackageManager().getLaunchIntentForPackage(this.packageName).getComponent().getClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Support is re-checked on every call. Once isSupportedBadge becomes true it never goes back to
     * false.
     */
    public void updateBadgeCount(final int badgeCount) {
        this.checkIsSupportedByVersion();
        if (this.isSupportedBadge) {
            HuaweiBadgeHandler.ChangeBadgeRunnable runnable = new HuaweiBadgeHandler.ChangeBadgeRunnable(badgeCount);
            // The single-thread executor runs submitted counts one at a time in submission order,
            // so the most recently submitted count is the last one applied.
            this.executorService.submit(runnable);
        }

    }

    private void checkIsSupportedByVersion() {
        if (this.launchClassName == null) {
            this.isSupportedBadge = false;
        } else {
            try {
                // If the launcher package is not installed this throws NameNotFoundException,
                // which is caught and leaves isSupportedBadge unchanged.
                PackageInfo pkgInfo = this.context.getPackageManager().getPackageInfo("com.huawei.android.launcher", 0);
                // Launcher version codes below 63025 leave the flag as it was.
                if(pkgInfo.versionCode >= 63025){
                    this.isSupportedBadge = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private class ChangeBadgeRunnable implements Runnable {
        private int count;

        ChangeBadgeRunnable(int count) {
            this.count = count;
        }

        public void run() {
            try {
                Bundle extra = new Bundle();
                extra.putString("package", HuaweiBadgeHandler.this.packageName);
                extra.putString("class", HuaweiBadgeHandler.this.launchClassName);
                extra.putInt("badgenumber", this.count);
                // Any failure of the provider call is only printed, so the badge silently stays
                // unchanged.
                HuaweiBadgeHandler.this.context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
