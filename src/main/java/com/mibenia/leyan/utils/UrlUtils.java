/*
 * Builds every address from one base that is read from a system property on each call, so a
 * property changed at runtime takes effect on the next address built.
 */
package com.mibenia.leyan.utils;

/**
 * Every address of the app comes from one setting, the Java system property {@code leyan.server}
 * (the server's base address, default http://127.0.0.1:8080/); pages are paths on that server.
 */
public class UrlUtils {
    public static final String SERVER_PROPERTY = "leyan.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

    public enum UrlType {
        /** The API base address itself. */
        BASE_ADDRESS_IM(""),
        /** "About us". */
        BASE_WAP("web/about"),
        /** The user agreement. */
        REGISTER_WEB("web/agreement"),
        /** The privacy policy. */
        YIN_SI("web/privacy"),
        /** The app download page. */
        DOWNLOAD("web/download"),
        /** The report page shown before a report is loaded. */
        DEFAULT_REPORT_URL("web/report"),
        /** A report's page; the report id is appended. */
        REPORT_DETAIL_URL("web/report/");

        final String path;

        UrlType(String path) {
            this.path = path;
        }
    }

    public static String baseUrl() {
        String base = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        // Makes sure the base ends in a slash so paths join cleanly: a base without one gets it
        // added, and a base that already has one is kept as it is.
        return base.endsWith("/") ? base : base + "/";
    }

    public static String generateUrl(UrlType type) {
        // For example, REPORT_DETAIL_URL gives the base followed by web/report/, to which callers
        // append a report id; BASE_ADDRESS_IM's empty path gives the base itself.
        return baseUrl() + type.path;
    }

    /** The same server's address (no separate domain for the mainland). */
    public static String cnUrl() {
        return baseUrl();
    }
}
