// Replacement for XXPermissions (old API; no registry serves it): permission groups.
package com.hjq.permissions;

import android.Manifest;

public final class Permission {

    private Permission() {
    }

    public static final class Group {

        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private Group() {
        }
    }
}
