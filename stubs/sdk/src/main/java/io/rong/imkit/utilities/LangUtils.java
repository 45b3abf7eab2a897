// Stand-in for the IM kit's language helpers (no registry serves it).
package io.rong.imkit.utilities;

public class LangUtils {
    /** The kit's language setting: Chinese, English, or the system's. */
    public static final class RCLocale {
        public static final RCLocale LOCALE_CHINA = new RCLocale("zh");
        public static final RCLocale LOCALE_US = new RCLocale("en");
        public static final RCLocale LOCALE_AUTO = new RCLocale("auto");
        private final String value;

        private RCLocale(String value) {
            this.value = value;
        }

        public static RCLocale valueOf(String value) {
            return LOCALE_CHINA.value.equals(value) ? LOCALE_CHINA : LOCALE_US.value.equals(value) ? LOCALE_US : LOCALE_AUTO;
        }
    }
}
