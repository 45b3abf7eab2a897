package com.huawei.android.hms.openid;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f110031;
        public static final int hms_abort = 0x7f110088;
        public static final int hms_abort_message = 0x7f110089;
        public static final int hms_base_google = 0x7f11008a;
        public static final int hms_base_vmall = 0x7f11008b;
        public static final int hms_bindfaildlg_message = 0x7f11008c;
        public static final int hms_bindfaildlg_title = 0x7f11008d;
        public static final int hms_cancel = 0x7f11008e;
        public static final int hms_check_failure = 0x7f11008f;
        public static final int hms_check_no_update = 0x7f110090;
        public static final int hms_checking = 0x7f110091;
        public static final int hms_confirm = 0x7f110092;
        public static final int hms_download_failure = 0x7f110093;
        public static final int hms_download_no_space = 0x7f110094;
        public static final int hms_download_retry = 0x7f110095;
        public static final int hms_downloading = 0x7f110096;
        public static final int hms_downloading_loading = 0x7f110097;
        public static final int hms_downloading_new = 0x7f110098;
        public static final int hms_gamebox_name = 0x7f110099;
        public static final int hms_install = 0x7f11009a;
        public static final int hms_install_message = 0x7f11009b;
        public static final int hms_retry = 0x7f11009f;
        public static final int hms_update = 0x7f1100a0;
        public static final int hms_update_continue = 0x7f1100a1;
        public static final int hms_update_message = 0x7f1100a2;
        public static final int hms_update_message_new = 0x7f1100a3;
        public static final int hms_update_nettype = 0x7f1100a4;
        public static final int hms_update_title = 0x7f1100a5;
        public static final int push_cat_body = 0x7f110162;
        public static final int push_cat_head = 0x7f110163;
        public static final int upsdk_app_dl_installing = 0x7f11052e;
        public static final int upsdk_app_download_info_new = 0x7f11052f;
        public static final int upsdk_app_size = 0x7f110530;
        public static final int upsdk_app_version = 0x7f110531;
        public static final int upsdk_cancel = 0x7f110532;
        public static final int upsdk_checking_update_prompt = 0x7f110533;
        public static final int upsdk_choice_update = 0x7f110534;
        public static final int upsdk_connect_server_fail_prompt_toast = 0x7f110535;
        public static final int upsdk_detail = 0x7f110536;
        public static final int upsdk_getting_message_fail_prompt_toast = 0x7f110537;
        public static final int upsdk_install = 0x7f110538;
        public static final int upsdk_no_available_network_prompt_toast = 0x7f110539;
        public static final int upsdk_ota_app_name = 0x7f11053a;
        public static final int upsdk_ota_cancel = 0x7f11053b;
        public static final int upsdk_ota_force_cancel_new = 0x7f11053c;
        public static final int upsdk_ota_notify_updatebtn = 0x7f11053d;
        public static final int upsdk_ota_title = 0x7f11053e;
        public static final int upsdk_storage_utils = 0x7f11053f;
        public static final int upsdk_store_url = 0x7f110540;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f110541;
        public static final int upsdk_third_app_dl_install_failed = 0x7f110542;
        public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f110543;
        public static final int upsdk_update_check_no_new_version = 0x7f110544;
        public static final int upsdk_updating = 0x7f110545;

        private string() {
        }
    }
}
