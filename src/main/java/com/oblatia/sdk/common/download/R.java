package com.oblatia.sdk.common.download;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int colour_d = 2131099771;
        public static final int colour_e = 2131099772;
        public static final int colour_f = 2131099773;
        public static final int colour_g = 2131099774;
        public static final int red_b = 2131099950;
        public static final int view_bg_color = 2131100054;
        public static final int view_bg_color_beta = 2131100055;

        private color() {
        }
    }

    public static final class id {
        public static final int scrollView = 2131297510;
        public static final int tvClose = 2131297694;
        public static final int tvLog = 2131297714;

        private id() {
        }
    }

    public static final class layout {
        public static final int view_layout = 2131427796;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689766;
        public static final int default_filedownloader_notification_content;
        public static final int default_filedownloader_notification_title;
        public static final int kernel_AESUtils_string_1 = 2131690103;
        public static final int kernel_FileUtils_string_1 = 2131690104;
        public static final int kernel_NetWorkStatusUtils_string_1 = 2131690105;
        public static final int kernel_NetWorkStatusUtils_string_2 = 2131690106;
        public static final int kernel_NetWorkStatusUtils_string_3 = 2131690107;
        public static final int kernel_RSAUtils_string_1 = 2131690108;
        public static final int kernel_RSAUtils_string_2 = 2131690109;
        public static final int kernel_RSAUtils_string_3 = 2131690110;
        public static final int kernel_RSAUtils_string_4 = 2131690111;
        public static final int web_user_agent = 2131690912;

        static {
            default_filedownloader_notification_content = 2131690008;
            default_filedownloader_notification_title = 2131690009;
        }

        private string() {
        }
    }
}
