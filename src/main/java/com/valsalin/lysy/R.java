package com.valsalin.lysy;

public final class R {
    private R() {
    }

    public static final class mipmap {
        /**
         * Resource id resolved at runtime. It must match the packaged resource table.
         */
        public static int ic_launcher = 2131558400;

        private mipmap() {
        }
    }

    public static final class string {
        /**
         * Resource id resolved at runtime. It must match the packaged resource table.
         */
        public static int app_name = 2131689505;

        private string() {
        }
    }
}
