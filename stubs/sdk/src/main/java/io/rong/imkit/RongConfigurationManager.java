// Stand-in for the IM kit's configuration manager (no registry serves it).
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.utilities.LangUtils;

import java.util.Locale;

/** The kit's language setting, kept in the preferences (LOCALE_AUTO until switched). */
public class RongConfigurationManager {
    private static final RongConfigurationManager INSTANCE = new RongConfigurationManager();

    public static RongConfigurationManager getInstance() {
        return INSTANCE;
    }

    public LangUtils.RCLocale getAppLocale(Context context) {
        return LangUtils.RCLocale.valueOf(context.getSharedPreferences("RongKitConfiguration", Context.MODE_PRIVATE)
                .getString("app_locale", "auto"));
    }

    public void switchLocale(LangUtils.RCLocale locale, Context context) {
        context.getSharedPreferences("RongKitConfiguration", Context.MODE_PRIVATE).edit().putString("app_locale", locale.value()).apply();
    }

    public Locale getSystemLocale() {
        return Locale.getDefault();
    }
}
