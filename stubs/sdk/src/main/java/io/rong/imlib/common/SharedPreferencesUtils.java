// Stand-in for the IM SDK's preferences helper (no registry serves it).
package io.rong.imlib.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    public static SharedPreferences get(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
