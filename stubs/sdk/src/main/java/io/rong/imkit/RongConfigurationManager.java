// Stand-in for the IM kit's configuration manager (no registry serves it).
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.utilities.LangUtils;

import java.util.Locale;

/** The kit's language setting, read from the preferences (LOCALE_AUTO when none is kept). */
public class RongConfigurationManager {
    private static final RongConfigurationManager INSTANCE = new RongConfigurationManager();

    public static RongConfigurationManager getInstance() {
        return INSTANCE;
    }

    public LangUtils.RCLocale getAppLocale(Context context) {
        return LangUtils.RCLocale.valueOf(context.getSharedPreferences("RongKitConfiguration", Context.MODE_PRIVATE)
                .getString("app_locale", "auto"));
    }

    public Locale getSystemLocale() {
        return Locale.getDefault();
    }
}
