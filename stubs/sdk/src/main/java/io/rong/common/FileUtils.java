// Stand-in for the IM SDK's file helpers (no registry serves it).
package io.rong.common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {
    /** Copies src to dir/name (creating dir); the copy, or null when it failed. */
    public static File copyFile(File src, String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            RLog.e("FileUtils", "cannot create " + dir);
            return null;
        }
        File target = new File(folder, name);
        try {
            Files.copy(src.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return target;
        } catch (IOException e) {
            RLog.e("FileUtils", "copy failed", e);
            return null;
        }
    }
}
