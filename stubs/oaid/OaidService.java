package oaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the device's OAID (anonymous device identifier) service: a device gets one random
 * identifier the first time it is asked and keeps it.
 */
public class OaidService {

    public static String getOaid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_oaid_service", 0);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).apply();
        }
        return oaid;
    }
}
