/*
 * Checks whether the app may post notifications and opens the system screens where the user can
 * change that.
 */
package com.mibenia.leyan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

public class NotificationUtil {
    /** The request code of the settings screen opened by openNotificationSetting. */
    public static final int REQUEST_CODE = 9;

    public static boolean isNotifyEnabled(Context context) {
        // Asks NotificationManagerCompat whether notifications are enabled for this app as a
        // whole.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the app's notification settings (detailed) or its app details in the system settings. */
    public static void openNotificationSetting(Activity activity, boolean detailed) {
        Intent intent;
        if (detailed) {
            // The notification settings screen is addressed by the package-name extra, the app
            // details screen below by a package: URI.
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        // Started for a result, so the activity's onActivityResult hears REQUEST_CODE when the
        // user comes back and can call isNotifyEnabled again.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
