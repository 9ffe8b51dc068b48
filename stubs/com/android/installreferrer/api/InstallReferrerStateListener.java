// Stand-in for the app store's install-referrer service API (not on Maven Central): the listener
// that InstallReferrerClient.startConnection answers.
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
