/*
 * Reads install-source details from an app store's content provider, checking the cache first.
 * getHuaweiReferrer returns a stored JSONObject when one exists. Otherwise it queries the provider
 * and stores the result, or an empty object on failure, then returns null. The query runs
 * synchronously on the calling thread, so the store is already updated when null comes back. There
 * is no GEConfig.isEnabled check here.
 */
package install.referrer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.gravity.android.utils.GELog;

import storage.ReferrerStore;

import org.json.JSONObject;

/**
 * 获取华为应用市场的安装来源信息
 */
public abstract class HuaweiReferrerUtil {
    /**
     * 返回缓存的华为安装来源；尚无缓存时异步获取并返回null
     */
    public static JSONObject getHuaweiReferrer(final Context context) {
        final JSONObject referrerCache = ReferrerStore.getInstance(context).getCachedHuaweiReferrer();
        if (referrerCache != null) {
            return referrerCache;
        }
        fetchHuaweiReferrer(context, new ReferrerCallback() {
            @Override
            public void onSuccess(JSONObject referrerMap) {
                ReferrerStore.getInstance(context).saveHuaweiReferrer(referrerMap);
            }

            @Override
            public void onFailure(String reason) {
                ReferrerStore.getInstance(context).saveHuaweiReferrer(new JSONObject());
            }
        });
        return null;
    }


    private static void fetchHuaweiReferrer(Context context, final ReferrerCallback callback) {
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.huawei.appmarket.commondata/item/5");
            // The package name goes in as a selection argument with a null selection, so the
            // provider decides how to use it.
            cursor = context.getContentResolver().query(uri, null, null,
                    new String[]{context.getPackageName()}, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // Needs more than four columns because indexes 1 to 4 are read. With fewer
                // columns, or a null cursor, the not-supported failure is reported.
                if (cursor.getColumnCount() > 4) {
                    JSONObject result = new JSONObject();
                    String appGalleryTime = cursor.getString(1);
                    String installedTime = cursor.getString(2);
                    String downloadTime = cursor.getString(3);
                    String attributionMapString = cursor.getString(4);
                    result.put("appGalleryTime", appGalleryTime);
                    result.put("installedTime", installedTime);
                    result.put("downloadTime", downloadTime);
                    // The attribution column is parsed only when it is non-empty; malformed JSON
                    // throws and is reported as a generic failure.
                    if (!TextUtils.isEmpty(attributionMapString)) {
                        JSONObject attributionMap = new JSONObject(attributionMapString);
                        result.put("attributionMap", attributionMap);
                    }
                    callback.onSuccess(result);
                    return;
                }
            }
            GELog.d("GEHuaWeiReferrerUtil", "getHuaWeiTrackReferrer not support");
            callback.onFailure("AppGallery not support");
        } catch (Throwable e) {
            // Catches Throwable, so provider security errors and JSON parse errors alike end in
            // onFailure and an empty stored object.
            GELog.d("GEHuaWeiReferrerUtil", "getHuaWeiTrackReferrer get failed:" + e.getMessage());
            callback.onFailure("AppGallery error");
        } finally {
            // The cursor is closed on every path, including the return after success.
            if (cursor != null) {
                cursor.close();
            }
        }
    }


}
