// Stand-in for the IM SDK's media save path setting (no registry serves it).
package io.rong.imlib.common;

/** The folder the SDK keeps media in; this stand-in keeps it where the caller names. */
public class SavePathUtils {
    public static String getSavePath(String defaultPath) {
        return defaultPath;
    }
}
