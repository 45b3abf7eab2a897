package com.huawei.android.hms.base;

public final class R {
    public static final class layout {
        public static final int activity_endisable_service = 0x7f0c0031;
        public static final int hms_download_progress = 0x7f0c00e5;
        public static final int upsdk_app_dl_progress_dialog = 0x7f0c0266;
        public static final int upsdk_ota_update_view = 0x7f0c0267;

        private layout() {
        }
    }
}
