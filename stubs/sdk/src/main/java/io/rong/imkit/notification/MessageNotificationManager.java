// Stand-in for the IM kit's notification manager (no registry serves it).
package io.rong.imkit.notification;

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
}
