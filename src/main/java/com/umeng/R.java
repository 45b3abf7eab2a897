package com.umeng;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int umeng_socialize_back_icon = 2131231804;
        public static final int umeng_socialize_btn_bg = 2131231805;
        public static final int umeng_socialize_copy = 2131231806;
        public static final int umeng_socialize_copyurl = 2131231807;
        public static final int umeng_socialize_delete = 2131231808;
        public static final int umeng_socialize_edit_bg = 2131231809;
        public static final int umeng_socialize_menu_default = 2131231811;
        public static final int umeng_socialize_more = 2131231812;
        public static final int umeng_socialize_share_music = 2131231815;
        public static final int umeng_socialize_share_video = 2131231816;
        public static final int umeng_socialize_share_web = 2131231817;

        private drawable() {
        }
    }

    public static final class id {
        public static final int progress_bar_parent = 2131297206;
        public static final int root = 2131297624;
        public static final int socialize_image_view = 2131297782;
        public static final int socialize_text_view = 2131297783;
        public static final int umeng_back = 2131298149;
        public static final int umeng_del = 2131298150;
        public static final int umeng_image_edge = 2131298151;
        public static final int umeng_share_btn = 2131298152;
        public static final int umeng_share_icon = 2131298153;
        public static final int umeng_socialize_follow = 2131298154;
        public static final int umeng_socialize_follow_check = 2131298155;
        public static final int umeng_socialize_share_bottom_area = 2131298156;
        public static final int umeng_socialize_share_edittext = 2131298157;
        public static final int umeng_socialize_share_titlebar = 2131298158;
        public static final int umeng_socialize_share_word_num = 2131298159;
        public static final int umeng_socialize_titlebar = 2131298160;
        public static final int umeng_title = 2131298161;
        public static final int umeng_web_title = 2131298162;
        public static final int webView = 2131298217;

        private id() {
        }
    }

    public static final class layout {
        public static final int socialize_share_menu_item = 2131493456;
        public static final int umeng_socialize_oauth_dialog = 2131493475;
        public static final int umeng_socialize_share = 2131493476;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820593;
        public static final int umeng_socialize_sharetodouban = 2131821864;
        public static final int umeng_socialize_sharetolinkin = 2131821865;
        public static final int umeng_socialize_sharetorenren = 2131821866;
        public static final int umeng_socialize_sharetosina = 2131821867;
        public static final int umeng_socialize_sharetotencent = 2131821868;
        public static final int umeng_socialize_sharetotwitter = 2131821869;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_UMDefault = 2131886549;
        public static final int umeng_socialize_popup_dialog = 2131886787;

        private style() {
        }
    }
}
