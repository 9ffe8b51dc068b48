package com.valsalin.lysy;

public final class R$string {
    /**
     * Resource id resolved at runtime. It must match the packaged resource table.
     */
    public static int app_name = 2131689505;

    private R$string() {
    }
}
