/*
 * Android helpers that copy text to the clipboard on an activity's UI thread and read an assets
 * properties file into a map of strings.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public abstract class AppUtils {

    public static void copyToClipboard(Activity activity, String text) {
        // The clipboard is touched on the UI thread; runOnUiThread runs the task at once if the
        // caller is already on that thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(text);
            }
        });
    }

    /**
     * 从 assets 加载属性
     * 返回 Map 可能为空
     * @param context
     * @param propertiesName
     * @return
     */
    public static Map loadProperties(Context context, String propertiesName) {
        try (InputStream in = context.getAssets().open(propertiesName)) {
            Properties properties = new Properties();
            properties.load(in);
            Map<String, String> propMap = new HashMap<String, String>();
            // Keys and values are trimmed, so keys that become equal after trimming collide; the
            // first one met in the Properties iteration order is kept, not necessarily the first
            // in the file.
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                if (propMap.containsKey(key)) {
                    continue;
                }
                propMap.put(key, value);
            }
            return propMap;
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Any failure, such as a missing asset or a read error, gives null rather than an empty
        // map, so callers must check for null.
        return null;
    }

}
