/*
 * Stores notification settings in one private preferences file. Each key is prefixed with the user
 * id, so several accounts on one device keep separate values. Every write uses apply: the value is
 * in memory at once and reaches disk asynchronously.
 */
package com.mibenia.leyan.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.mibenia.leyan.model.QuietHours;

/**
 * Each user's notification settings on this device: do-not-disturb hours, new-message reminders,
 * pokes.
 */
public class UserConfigCache {
    private final SharedPreferences sp;

    public UserConfigCache(Context context) {
        sp = context.getSharedPreferences("user_config", Context.MODE_PRIVATE);
    }

    public void setNotifiDonotDistrabStatus(String userId, boolean status) {
        // Key example: user "u1" writes "u1_donot_distrab".
        sp.edit().putBoolean(userId + "_donot_distrab", status).apply();
    }

    public boolean getNotifiDonotDistrabStatus(String userId) {
        return sp.getBoolean(userId + "_donot_distrab", false);
    }

    public void setNotifiQuietHours(String userId, String startTime, int spanMinutes) {
        // Start and span go in one edit, so the quiet window always changes as a pair.
        sp.edit().putString(userId + "_quiet_start", startTime).putInt(userId + "_quiet_span", spanMinutes).apply();
    }

    /**
     * Builds the whole quiet-hours view from three keys. An unset window reads as an empty start
     * and a span of 0, with do-not-disturb false.
     */
    public QuietHours getNotifiQUietHours(String userId) {
        QuietHours quietHours = new QuietHours();
        quietHours.startTime = sp.getString(userId + "_quiet_start", "");
        quietHours.spanMinutes = sp.getInt(userId + "_quiet_span", 0);
        quietHours.isDonotDistrab = getNotifiDonotDistrabStatus(userId);
        return quietHours;
    }

    public void setNewMessageRemind(String userId, boolean remind) {
        sp.edit().putBoolean(userId + "_new_message_remind", remind).apply();
    }

    public boolean getNewMessageRemind(String userId) {
        // The reminder defaults to true when never set, as does the poke setting below, while
        // do-not-disturb defaults to false.
        return sp.getBoolean(userId + "_new_message_remind", true);
    }

    public void setReceivePokeMessageStatus(String userId, boolean receive) {
        sp.edit().putBoolean(userId + "_receive_poke", receive).apply();
    }

    public boolean getReceivePokeMessageStatus(String userId) {
        return sp.getBoolean(userId + "_receive_poke", true);
    }
}
