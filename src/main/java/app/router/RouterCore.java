package app.router;

import android.content.Context;

import java.util.HashMap;

public abstract class RouterCore {

    static {
        new HashMap<>();
    }

    public static synchronized void initialize(Context context) {
        RouterImpl.init();
    }
}
