// Stand-in for the IM kit's notification manager (no registry serves it).
package io.rong.imkit.notification;

/** The kit here posts no system notifications, so quiet hours are not kept. */
public class MessageNotificationManager {
    private static final MessageNotificationManager INSTANCE = new MessageNotificationManager();

    public static MessageNotificationManager getInstance() {
        return INSTANCE;
    }

    /** From startTime ("HH:mm:ss") for spanMinutes. */
    public void setNotificationQuietHours(String startTime, int spanMinutes) {
    }
}
