package notiz.signage.player;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int black = 0x7f060021;
        public static final int blue_color = 0x7f060022;
        public static final int bottom_text_color = 0x7f060023;
        public static final int full_black = 0x7f060071;
        public static final int logo_blue_color = 0x7f060074;
        public static final int purple_200 = 0x7f060266;
        public static final int purple_500 = 0x7f060267;
        public static final int purple_700 = 0x7f060268;
        public static final int teal_200 = 0x7f060275;
        public static final int teal_700 = 0x7f060276;
        public static final int white = 0x7f060279;
    }

    public static final class dimen {
        private dimen() {}

        public static final int XX_large_size = 0x7f070000;
        public static final int large_size = 0x7f0700c1;
        public static final int medium_text_size = 0x7f0701b6;
        public static final int normal_text_size = 0x7f07027a;
    }

    public static final class drawable {
        private drawable() {}

        public static final int logo = 0x7f0800ed;
    }

    public static final class font {
        private font() {}

        public static final int bevitnam = 0x7f090000;
    }

    public static final class id {
        private id() {}

        public static final int alert_message = 0x7f0a004b;
        public static final int connection_message = 0x7f0a0080;
        public static final int guideline = 0x7f0a010a;
        public static final int guideline6 = 0x7f0a010b;
        public static final int guideline7 = 0x7f0a010c;
        public static final int guideline8 = 0x7f0a010d;
        public static final int imageView2 = 0x7f0a011b;
        public static final int mainConstraintLayout = 0x7f0a0132;
        public static final int mainConstraintLayoutHome = 0x7f0a0133;
        public static final int mainFrameLayout = 0x7f0a0134;
        public static final int mainFrameLayoutExoplayer = 0x7f0a0135;
        public static final int media_container = 0x7f0a014e;
        public static final int preview_display_code = 0x7f0a019b;
        public static final int preview_display_message = 0x7f0a019c;
        public static final int preview_label = 0x7f0a019d;
        public static final int qrcode_view = 0x7f0a01a0;
        public static final int textView = 0x7f0a0200;
        public static final int textView2 = 0x7f0a0201;
        public static final int textView3 = 0x7f0a0202;
        public static final int textView5 = 0x7f0a0203;
        public static final int textView6 = 0x7f0a0204;
        public static final int web_view = 0x7f0a022e;
        public static final int zone_container_1 = 0x7f0a023a;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_main = 0x7f0d001c;
        public static final int activity_splash = 0x7f0d001d;
        public static final int fragment_canva = 0x7f0d0039;
        public static final int fragment_instant_message = 0x7f0d003a;
        public static final int fragment_webview = 0x7f0d003b;
        public static final int image_fragment = 0x7f0d003c;
        public static final int message_fragment = 0x7f0d004f;
        public static final int noschedule_fragment = 0x7f0d006e;
        public static final int pdf_fragment = 0x7f0d007e;
        public static final int registration_fragment = 0x7f0d007f;
        public static final int textbox_fragment = 0x7f0d0084;
        public static final int vlc_player_fragment = 0x7f0d0085;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 0x7f0f0000;
        public static final int ic_launcher_adaptive_back = 0x7f0f0001;
        public static final int ic_launcher_adaptive_fore = 0x7f0f0002;
    }

    public static final class string {
        private string() {}

        public static final int accessibility_message = 0x7f12001b;
        public static final int accessibility_service_description = 0x7f12001c;
        public static final int add_playlist_label = 0x7f12001d;
        public static final int app_name = 0x7f12001f;
        public static final int app_version = 0x7f120020;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f12002c;
        public static final int gcm_defaultSenderId = 0x7f120079;
        public static final int google_api_key = 0x7f12007a;
        public static final int google_app_id = 0x7f12007b;
        public static final int google_crash_reporting_api_key = 0x7f12007c;
        public static final int google_storage_bucket = 0x7f12007d;
        public static final int message_connect_server = 0x7f1200a0;
        public static final int no_schedule_media = 0x7f1200d9;
        public static final int project_id = 0x7f1200df;
        public static final int version_code = 0x7f1200e2;
        public static final int website_name = 0x7f1200e3;
    }

    public static final class style {
        private style() {}

        public static final int Theme_AppTheme = 0x7f130220;
    }

    public static final class xml {
        private xml() {}

        public static final int accessibility_service_config = 0x7f150000;
        public static final int backup_rules = 0x7f150001;
        public static final int data_extraction_rules = 0x7f150002;
        public static final int file_paths = 0x7f150003;
    }
}
