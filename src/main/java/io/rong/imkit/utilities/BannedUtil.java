/*
 * Holds the account's risk level and unfreeze time in one shared instance, mirrored in the
 * "Banned_Config" preferences file. init must run first: it keeps the context that updateConfig
 * and clear write through, and loads both values with defaults of 0 and an empty string. The
 * getters return the cached fields without reading storage.
 */
package io.rong.imkit.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import io.rong.imlib.common.SharedPreferencesUtils;

public class BannedUtil {
    @SuppressLint("StaticFieldLeak")
    public static BannedUtil bannedUtil;

    private Context context;

    private int riskLevel;
    private String unfreezeTime;

    private final String RISK_LEVEL = "RISK_LEVEL";
    private final String UNFREEZE_TIME = "UNFREEZE_TIME";

    private BannedUtil() {
    }

    public static BannedUtil getInstance() {
        if(bannedUtil == null) {
            synchronized (BannedUtil.class) {
                // The second check under the lock stops two threads that both saw null from each
                // creating an instance.
                if(bannedUtil == null) {
                    bannedUtil = new BannedUtil();
                }
            }
        }

        return bannedUtil;
    }

    public void init(Context context) {
        this.context = context;
        SharedPreferences sharedPreferences = SharedPreferencesUtils.get(this.context, "Banned_Config", Context.MODE_PRIVATE);
        this.riskLevel = sharedPreferences.getInt(RISK_LEVEL, 0);
        this.unfreezeTime = sharedPreferences.getString(UNFREEZE_TIME, "");
    }

    public synchronized void updateConfig(int riskLevel, String unfreezeTime) {
        try {
            SharedPreferences.Editor editor = SharedPreferencesUtils.get(this.context, "Banned_Config", Context.MODE_PRIVATE).edit();
            editor.putInt(RISK_LEVEL, riskLevel);
            // A null time is stored as an empty string, but the cached field keeps the value that
            // was passed in.
            editor.putString(UNFREEZE_TIME, TextUtils.isEmpty(unfreezeTime) ? "" : unfreezeTime);
            editor.apply();
        }finally {
            // The cached fields change in finally, so they update even if the write throws; apply
            // saves asynchronously.
            this.unfreezeTime = unfreezeTime;
            this.riskLevel = riskLevel;
        }
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    public String getUnfreezeTime() {
        return unfreezeTime;
    }

    public void clear() {
        try {
            SharedPreferences.Editor editor = SharedPreferencesUtils.get(this.context, "Banned_Config", Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.apply();
        }finally {
            // Resets to the same defaults that init reads when the file has no keys.
            this.riskLevel = 0;
            this.unfreezeTime = "";
        }
    }
}
