/*
 * Turns a time given as epoch milliseconds, or as a local date-time string, into the signed
 * distance from the current clock. Both forms share the final subtraction; for example, a time of
 * 5000 with the clock at 2000 gives 3000.
 */
package io.rong.imkit.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The app's time helper in the IM kit's namespace.
 */
public class TimeUtils {
    /**
     * Milliseconds from now until the time (milliseconds, or "yyyy-MM-dd HH:mm:ss"); negative once
     * it has passed, and -1 for an empty or unreadable time.
     */
    public static long diff(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        long millis;
        if (TextUtils.isDigitsOnly(time)) {
            millis = Long.parseLong(time);
        } else {
            try {
                // Parsed in the device's default time zone. DateFormat.parse may stop before the
                // end of the string, so any trailing text after a readable prefix is ignored.
                millis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
            } catch (ParseException e) {
                return -1;
            }
        }
        return millis - System.currentTimeMillis();
    }
}
