// Stand-in for the app store's install-referrer service API (not on Maven Central). A run sets the
// response code the service gives and the referrer it holds; startConnection answers the listener
// with that code on the main looper (later, as the service does) and counts the connections.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {

    /** The code the service answers startConnection with. */
    public static int responseCode = InstallReferrerResponse.OK;
    /** The referrer the service holds. */
    public static String referrerUrl = null;
    public static long referrerClickTimestampSeconds = 0;
    public static long installBeginTimestampSeconds = 0;
    public static boolean googlePlayInstantParam = false;
    /** How many times startConnection was called. */
    public static int connections = 0;

    public static final class InstallReferrerResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
        public static final int DEVELOPER_ERROR = 3;
        public static final int PERMISSION_ERROR = 4;
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        connections++;
        final int code = responseCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInstallReferrerSetupFinished(code);
            }
        });
    }

    public ReferrerDetails getInstallReferrer() {
        return new ReferrerDetails();
    }

    public void endConnection() {
    }
}
