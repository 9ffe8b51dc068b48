package com.dorratia.app;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int demo_btn_selector = 2131165328;
        public static int hhh_icon = 2131165331;
        public static int ic_launcher_background = 2131165359;
    }

    public static final class id {
        private id() {
        }

        public static int btn_createRole = 2131230890;
        public static int btn_exit = 2131230891;
        public static int btn_gamePay = 2131230892;
        public static int btn_login = 2131230893;
        public static int btn_logout = 2131230894;
        public static int btn_pay = 2131230895;
    }

    public static final class layout {
        private layout() {
        }

        public static int juhe_activity_main = 2131427409;
    }
}
