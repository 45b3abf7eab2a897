/*
 * Example: startTime 22:00:00 with spanMinutes 480 covers 22:00 until 06:00 the next morning.
 */
package com.mibenia.leyan.model;

/** Do-not-disturb hours: from startTime (HH:mm:ss) for spanMinutes. */
public class QuietHours {
    public String startTime;
    public int spanMinutes;
    public boolean isDonotDistrab;
}
