/*
 * Keeps three install-referrer JSON objects in a private SharedPreferences file, one key each,
 * through a singleton bound to the application context. Each save writes the object's text, and
 * each get parses it again, so callers receive a new JSONObject every time.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安装来源缓存：Google、华为、Meta 的结果以 JSON 文本存于 SharedPreferences，重启后仍在。
 */
public class ReferrerStore {
    private static final String PREFS_NAME = "ge_install_referrer";
    private static final String KEY_GOOGLE = "google_referrer";
    private static final String KEY_HUAWEI = "huawei_referrer";
    private static final String KEY_META = "meta_referrer";

    private static ReferrerStore instance = null;

    /**
     * Kept so that getInstance can tell when it is called under a different application context.
     */
    private final Context context;
    private final SharedPreferences prefs;

    private ReferrerStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application (a new one only when the application itself is new).
     */
    public static synchronized ReferrerStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Comparing against the stored context rebuilds the instance when the application context
        // changes, so the store never reads preferences through a replaced context.
        if (instance == null || instance.context != app) {
            instance = new ReferrerStore(app);
        }
        return instance;
    }

    public JSONObject getCachedGoogleReferrer() {
        return read(KEY_GOOGLE);
    }

    public JSONObject getCachedHuaweiReferrer() {
        return read(KEY_HUAWEI);
    }

    public JSONObject getCachedMetaReferrer() {
        return read(KEY_META);
    }

    public void saveGoogleReferrer(JSONObject referrer) {
        write(KEY_GOOGLE, referrer);
    }

    public void saveHuaweiReferrer(JSONObject referrer) {
        write(KEY_HUAWEI, referrer);
    }

    public void saveMetaReferrer(JSONObject referrer) {
        write(KEY_META, referrer);
    }

    /**
     * 未存过（或存的文本无法解析）时返回null
     */
    private JSONObject read(String key) {
        String text = prefs.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private void write(String key, JSONObject referrer) {
        // commit writes to disk before returning, unlike apply, and its boolean result is not
        // checked.
        prefs.edit().putString(key, referrer.toString()).commit();
    }
}
