package com.oblatia.sdk.appcompat;

public final class R {
    private R () {

    }
    public static final class string {
        public static final int app_name = 2131689766;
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

        private string() {

        }
    }
}
