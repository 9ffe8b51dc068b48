/*
 * Reads install-referrer data from the first of three fixed content-provider authorities that
 * resolves on the device, checking the cache first. getMetaReferrer returns a stored JSONObject
 * when one is present. Otherwise it runs the lookup synchronously with the id from
 * GEConfig.getMetaId(). The lookup stores either an object with is_ct, actualTs and referrer, or
 * an empty object on a reported failure, and getMetaReferrer then returns null.
 */
package install.referrer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.gravity.android.utils.GELog;
import cn.gravity.android.utils.GEConfig;

import storage.ReferrerStore;

import org.json.JSONObject;

/**
 * 获取Meta的安装渠道信息
 */
public abstract class MetaReferrerUtil {


    public static JSONObject getMetaReferrer(Context context) {
        // This check comes before the cache lookup, so a stored value is not returned while
        // disabled.
        if (!GEConfig.isEnabled()) {
            GELog.i("GEMetaReferrerUtil", "GE getMetaReferrer disabled");
            return null;
        }
        final JSONObject referrerCache = ReferrerStore.getInstance(context).getCachedMetaReferrer();
        if (referrerCache != null) {
            return referrerCache;
        }
        // The lookup finishes before this call returns, so any store write has already happened
        // when null is returned.
        resolveMetaReferrer(context,GEConfig.getMetaId(), new ReferrerCallback() {
            @Override
            public void onSuccess(JSONObject referrerMap) {
                ReferrerStore.getInstance(context).saveMetaReferrer(referrerMap);
            }

            @Override
            public void onFailure(String reason) {
                ReferrerStore.getInstance(context).saveMetaReferrer(new JSONObject());
            }
        });
        return null;
    }


    private static void resolveMetaReferrer(Context context, String metaId, ReferrerCallback callback) {
        // An empty or null id returns without calling the callback, so nothing is stored.
        if (TextUtils.isEmpty(metaId)) {
            GELog.w("GEMetaReferrerUtil", "getMetaInstallReferrer failed, no metaId");
            return;
        }

        if (context == null) {
            GELog.w("GEMetaReferrerUtil", "getMetaInstallReferrer failed, context is invalid!");
            if (callback != null) {
                callback.onFailure("Context is null!!");
            }
            return;
        }


        Cursor cursor = null;
        try {
            String uriStr;
            // Authorities are tried in a fixed order and the first that resolves wins; the id is
            // appended as the last path segment.
            if (context.getPackageManager().resolveContentProvider("com.facebook.katana.provider.InstallReferrerProvider", 0) != null) {
                uriStr = "content://com.facebook.katana.provider.InstallReferrerProvider/" + metaId;
            } else if (context.getPackageManager().resolveContentProvider("com.instagram.contentprovider.InstallReferrerProvider", 0) != null) {
                uriStr = "content://com.instagram.contentprovider.InstallReferrerProvider/" + metaId;
            } else if (context.getPackageManager().resolveContentProvider("com.facebook.lite.provider.InstallReferrerProvider", 0) != null) {
                uriStr = "content://com.facebook.lite.provider.InstallReferrerProvider/" + metaId;
            } else {
                GELog.w("GEMetaReferrerUtil", "getMetaInstallReferrer failed, Can not resolve ContentProvider!!");
                if (callback != null) {
                    callback.onFailure("Can not resolve ContentProvider!!");
                }
                return;
            }
            Uri uri = Uri.parse(uriStr);
            // The projection asks for three columns; their indexes are resolved by name below, so
            // their order here does not matter.
            String[] columns = {"install_referrer", "is_ct", "actual_timestamp"};
            cursor = context.getContentResolver().query(uri, columns, null, null, null);
            // moveToFirst returning false means an empty result, which is treated like a missing
            // cursor.
            if (cursor == null || !cursor.moveToFirst()) {
                GELog.d("GEMetaReferrerUtil", "resolve content resolver failed!");
                if (callback != null) {
                    callback.onFailure("Cursor is null or invalid!!");
                }
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            GELog.d("GEMetaReferrerUtil", "resolveContentProvider success!");

            int referrerIndex = cursor.getColumnIndex("install_referrer");
            int timestampIndex = cursor.getColumnIndex("actual_timestamp");
            int isCtIndex = cursor.getColumnIndex("is_ct");

            long actualTimestamp = cursor.getLong(timestampIndex);
            int isCt = cursor.getInt(isCtIndex);
            String referrer = cursor.getString(referrerIndex);


            // An empty referrer counts as a failure even though the timestamp and flag were read.
            if (TextUtils.isEmpty(referrer)) {
                GELog.d("GEMetaReferrerUtil", "meta install referrer is empty!");
                callback.onFailure("install referrer is empty!!");
                cursor.close();
                return;
            }

            if (callback != null) {

                JSONObject referrerJson = new JSONObject();

                // Keys differ from the column names: actual_timestamp is stored as actualTs and
                // install_referrer as referrer.
                referrerJson.put("is_ct", isCt);
                referrerJson.put("actualTs", actualTimestamp);
                referrerJson.put("referrer", referrer);

                callback.onSuccess(referrerJson);
            }
            cursor.close();
        } catch (Throwable e) {
            // Unexpected errors are logged with their stack trace and the callback is not called,
            // so no value is stored.
            GELog.e("GEMetaReferrerUtil", "meta install referrer error!" + Log.getStackTraceString(e));
            if (cursor != null) {
                cursor.close();
            }
        }
    }


}
