package com.bytedance.ad.sdk.ad_mediation_sdk;

public final class R {
    private R() {}

    public static final class color {
        public static final int tt_mediation_transparent = 2131099982;

        private color() {}
    }

    public static final class id {
        public static final int tt_admob_developer_view_root_tag_key = 2131363251;
        public static final int tt_admob_developer_view_tag_key = 2131363252;
        public static final int tt_gdt_developer_view_logo_tag_key = 2131363319;
        public static final int tt_gdt_developer_view_root_tag_key = 2131363320;
        public static final int tt_gdt_developer_view_tag_key = 2131363321;
        public static final int tt_mtg_ad_choice = 2131363338;

        private id() {}
    }

    public static final class string {
        public static final int app_name = 2131820585;
        public static final int format_adapter_name = 2131820713;
        public static final int format_error_msg = 2131820714;
        public static final int format_no_ad_error_msg = 2131820715;
        public static final int format_setting_error_msg = 2131820716;
        public static final int format_show_success_msg = 2131820717;
        public static final int format_success_msg = 2131820718;
        public static final int tt_label_cancel = 2131820899;
        public static final int tt_label_ok = 2131820900;
        public static final int tt_permission_denied = 2131820908;
        public static final int tt_request_permission_descript_external_storage = 2131820910;
        public static final int tt_request_permission_descript_location = 2131820911;
        public static final int tt_request_permission_descript_read_phone_state = 2131820912;

        private string() {}
    }
}
