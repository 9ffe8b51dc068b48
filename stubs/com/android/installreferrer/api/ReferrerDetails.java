// Stand-in for the app store's install-referrer service API (not on Maven Central): the details
// InstallReferrerClient.getInstallReferrer gives, read from InstallReferrerClient's static state.
package com.android.installreferrer.api;

public class ReferrerDetails {

    public String getInstallReferrer() {
        return InstallReferrerClient.referrerUrl;
    }

    public long getReferrerClickTimestampSeconds() {
        return InstallReferrerClient.referrerClickTimestampSeconds;
    }

    public long getInstallBeginTimestampSeconds() {
        return InstallReferrerClient.installBeginTimestampSeconds;
    }

    public boolean getGooglePlayInstantParam() {
        return InstallReferrerClient.googlePlayInstantParam;
    }
}
