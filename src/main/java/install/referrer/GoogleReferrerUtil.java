/*
 * Provides install-referrer details from the Play Install Referrer library, checking the cache
 * first. getGoogleReferrer returns a stored JSONObject when ReferrerStore has one. Otherwise it
 * starts an asynchronous fetch and returns null. The fetch later stores either a map of four
 * string fields or, on any reported failure, an empty JSONObject. The fetch opens a client
 * connection, reads the details in the setup listener, and ends the connection in that same
 * listener.
 */
package install.referrer;

import android.content.Context;
import android.os.Build;

import cn.gravity.android.utils.GELog;
import cn.gravity.android.utils.GEConfig;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import storage.ReferrerStore;

import org.json.JSONObject;

public abstract class GoogleReferrerUtil {


    /**
     * 获取GooglePlay的InstallMarket，有可能是同步，也有可能是异步。
     * 返回null，说明是异步
     * 返回{}，说明是同步，但是没数据
     */
    public static JSONObject getGoogleReferrer(final Context context) {
        // This check comes before the cache lookup, so while disabled even a stored referrer is
        // not returned.
        if (!GEConfig.isEnabled()) {
            GELog.i("GEGoogleReferrerUtil", "GE getGoogleReferrer disabled");
            return null;
        }
        final JSONObject referrerCache = ReferrerStore.getInstance(context).getCachedGoogleReferrer();
        if (referrerCache != null) {
            return referrerCache;
        }
        // Each uncached call starts a new fetch, so two calls made before the first result arrives
        // open two connections.
        fetchGoogleReferrer(context, new ReferrerCallback() {
            @Override
            public void onSuccess(JSONObject referrerMap) {
                ReferrerStore.getInstance(context).saveGoogleReferrer(referrerMap);
            }

            @Override
            public void onFailure(String reason) {
                // A failure stores an empty JSONObject in place of referrer data.
                ReferrerStore.getInstance(context).saveGoogleReferrer(new JSONObject());
            }
        });
        return null;
    }

    /**
     * Returns right after starting the connection; the callback is called later from inside the
     * listener.
     */
    private static void fetchGoogleReferrer(Context context, final ReferrerCallback callback) {
        try {

            GELog.d("GEGoogleReferrerUtil", "getGoogleInstallReferrer start get InstallReferrerClient!");
            // The client is local to this call; the listener captures it to read the details and
            // to close it.
            InstallReferrerClient mReferrerClient = InstallReferrerClient.newBuilder(context).build();
            GELog.d("GEGoogleReferrerUtil", "getGoogleInstallReferrer get InstallReferrerClient end!");
            InstallReferrerStateListener listener = new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    try {
                        // A code outside these five cases matches no branch, calls neither
                        // callback method, and still ends the connection.
                        switch (responseCode) {
                            // getInstallReferrer can throw RemoteException; the catch below ends
                            // the connection and reports the message.
                            case InstallReferrerClient.InstallReferrerResponse.OK: {
                                // Connection established.
                                ReferrerDetails response = mReferrerClient.getInstallReferrer();
                                // Below KitKat, an OK response builds nothing and calls neither
                                // callback method.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    String referrerUrl = response.getInstallReferrer();
                                    // String.valueOf on a long never yields null, so only the URL
                                    // and the instant flag can take the empty-string fallback.
                                    String referrerClickTime = String.valueOf(response.getReferrerClickTimestampSeconds());
                                    String appInstallTime = String.valueOf(response.getInstallBeginTimestampSeconds());
                                    Boolean instantExperienceLaunched = response.getGooglePlayInstantParam();

                                    GELog.d("GEGoogleReferrerUtil", "getGoogleInstallReferrer get OK, referrerUrl=" + referrerUrl + ",referrerClickTime=" + referrerClickTime + ",appInstallTime=" + appInstallTime + ",instantExperienceLaunched=" + instantExperienceLaunched);

                                    JSONObject map = new JSONObject();
                                    map.put("referrerUrl", referrerUrl == null ? "" : referrerUrl);
                                    map.put("referrerClickTime", referrerClickTime == null ? "" : referrerClickTime);
                                    map.put("appInstallTime", appInstallTime == null ? "" : appInstallTime);
                                    // Concatenating with an empty string turns the Boolean into
                                    // 'true' or 'false', and a null flag into an empty string.
                                    map.put("instantExperienceLaunched", (instantExperienceLaunched == null ? "" : instantExperienceLaunched) + "");
                                    if (callback != null) {
                                        callback.onSuccess(map);
                                    }
                                }
                                break;
                            }
                            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED: {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    GELog.d("GEGoogleReferrerUtil", "getGoogleInstallReferrer get FEATURE_NOT_SUPPORTED");
                                }
                                if (callback != null) {
                                    callback.onFailure("FEATURE_NOT_SUPPORTED");
                                }
                                break;
                            }
                            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE: {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    GELog.d("GEGoogleReferrerUtil", "getGoogleInstallReferrer get SERVICE_UNAVAILABLE");
                                }
                                if (callback != null) {
                                    callback.onFailure("SERVICE_UNAVAILABLE");
                                }
                                break;
                            }
                            case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR: {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    GELog.d("GEGoogleReferrerUtil", "getGoogleInstallReferrer get DEVELOPER_ERROR");
                                }
                                if (callback != null) {
                                    callback.onFailure("DEVELOPER_ERROR");
                                }
                                break;
                            }
                            case InstallReferrerClient.InstallReferrerResponse.PERMISSION_ERROR: {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    GELog.d("GEGoogleReferrerUtil", "getGoogleInstallReferrer get PERMISSION_ERROR");
                                }
                                if (callback != null) {
                                    callback.onFailure("PERMISSION_ERROR");
                                }
                                break;
                            }
                        }
                        // The connection is ended after the switch whatever the code, so each
                        // client serves a single read.
                        mReferrerClient.endConnection();
                    } catch (Exception e) {
                        // An exception inside the switch skips the call above, so the connection
                        // is ended here as well.
                        mReferrerClient.endConnection();
                        callback.onFailure(e.getMessage());
                    }
                }

                // Disconnect events are ignored; no reconnect and no callback follow.
                @Override
                public void onInstallReferrerServiceDisconnected() {
                }


            };
            // Returns at once; the results arrive later through the listener.
            mReferrerClient.startConnection(listener);


        } catch (Exception e) {
            // Errors while building or starting the client are only logged; the callback is not
            // called, so nothing is stored.
            GELog.d("GEGoogleReferrerUtil", "getGoogleInstallReferrer failed:" + e.getMessage());
        }
    }
}
