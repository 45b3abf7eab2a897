// Stand-in for the IM kit's notification manager (no registry serves it).
package io.rong.imkit.notification;

import java.util.Calendar;

/** Keeps the quiet hours; the kit here posts no system notifications. */
public class MessageNotificationManager {
    private static final MessageNotificationManager INSTANCE = new MessageNotificationManager();
    private String startTime;
    private int spanMinutes;

    public static MessageNotificationManager getInstance() {
        return INSTANCE;
    }

    /** From startTime ("HH:mm:ss") for spanMinutes. */
    public synchronized void setNotificationQuietHours(String startTime, int spanMinutes) {
        this.startTime = startTime;
        this.spanMinutes = spanMinutes;
    }

    /** Whether now falls in the quiet hours. */
    public synchronized boolean isInQuietTime() {
        if (startTime == null || spanMinutes <= 0) {
            return false;
        }
        String[] parts = startTime.split(":");
        int start = Integer.parseInt(parts[0]) * 60 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return ((minute - start + 24 * 60) % (24 * 60)) < spanMinutes;
    }
}
