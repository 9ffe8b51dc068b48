package com.valsalin.lysy;

public final class R$mipmap {
    /**
     * Resource id resolved at runtime. It must match the packaged resource table.
     */
    public static int ic_launcher = 2131558400;

    private R$mipmap() {
    }
}
