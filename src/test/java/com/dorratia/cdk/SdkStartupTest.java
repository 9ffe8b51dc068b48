/*
 * Checks startup: onApplicationCreate reads the snKey and game id from meta-data, takes its server
 * address and starts the crash reporter. Startup throws when snKeyPath or htGameId is missing.
 * setDebug switches between the release key and the snKeyTest key.
 */
package com.dorratia.cdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.tencent.bugly.crashreport.CrashReport;

import platform.PlatformServer;

import org.junit.Test;

public class SdkStartupTest extends SdkCase {

    @Test
    public void startupReadsMetaDataAndStartsCrashReporter() throws Exception {
        // Resetting appId makes the later check prove that startup passed the bugly_app_id
        // resource to the crash reporter.
        CrashReport.appId = null;
        sdk.onApplicationCreate(app);
        assertEquals("lysy_ld", sdk.getSnKey());
        assertEquals(1024, sdk.getGameId());
        assertEquals(PlatformServer.start(), sdk.getMainUrl());
        assertEquals(app.getString(com.kk.cdk.R.string.bugly_app_id), CrashReport.appId);

        // Each required key is removed in turn, restoring the one before, so each throw comes from
        // a single missing key.
        meta().remove("snKeyPath");
        assertThrows(RuntimeException.class, () -> sdk.onApplicationCreate(app));
        meta().putString("snKeyPath", "lysy_ld");
        meta().remove("htGameId");
        assertThrows(RuntimeException.class, () -> sdk.onApplicationCreate(app));
    }

    @Test
    public void setDebugSwitchesToTheTestKey() {
        try {
            // A fresh AbstractSDK that turns debug off before startup still gets the release key,
            // and debug on fails while snKeyTest is absent.
            AbstractSDK early = new AbstractSDK();
            early.setDebug(false);
            early.onApplicationCreate(app);
            assertEquals("lysy_ld", early.getSnKey());
            assertThrows(RuntimeException.class, () -> sdk.setDebug(true));
            meta().putString("snKeyTest", "lysy_test");
            sdk.setDebug(true);
            assertEquals("lysy_test", sdk.getSnKey());
            sdk.setDebug(false);
            assertEquals("lysy_ld", sdk.getSnKey());
        } finally {
            // isDebug is static, so it is reset even on failure to keep later tests on the release
            // key.
            AbstractSDK.isDebug = false;
        }
    }
}
