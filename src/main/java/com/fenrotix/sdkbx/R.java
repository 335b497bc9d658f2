package com.fenrotix.sdkbx;

public final class R {

    private R() {
    }

    public static final class id {
        public static final int cancel = 2131034116;
        public static final int install = 2131034155;
        public static final int title = 2131034195;
        public static final int tv_agree = 2131034197;
        public static final int tv_download_msg = 2131034199;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 2131230722;

        private string() {
        }
    }
}
