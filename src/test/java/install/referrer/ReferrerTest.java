/*
 * Runs the Google, Huawei and Meta install-referrer helpers under Robolectric against stubbed
 * referrer services, content providers and engine config. It checks the JSON each helper returns,
 * when it returns null, and what stays cached in the ge_install_referrer preferences. Every helper
 * is expected to give null on its first call and its result from the second call on. Tests call
 * clear() to drop the cache between cases. They read the stubs' static counters to show how often
 * each source was really asked.
 */
package install.referrer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import cn.gravity.android.utils.GEConfig;
import com.android.installreferrer.api.InstallReferrerClient;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import referrer.providers.MarketReferrerProvider;
import referrer.providers.SocialReferrerProvider;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {
    /**
     * GONE names a class that does not exist; the tests expect a provider registered under it to
     * yield no referrer.
     */
    private static final String IG = "com.instagram.contentprovider.InstallReferrerProvider",
            GONE = "com.example.social.Gone";
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // Wipes the cache before each test, so no result stored by an earlier test is served.
        clear();
        // Every static stub field is reset, so each test starts from the same values whatever
        // earlier tests set.
        GEConfig.enabled = true;
        GEConfig.metaId = "42";
        InstallReferrerClient.responseCode = InstallReferrerClient.InstallReferrerResponse.OK;
        InstallReferrerClient.referrerUrl = "utm_source=ad";
        InstallReferrerClient.referrerClickTimestampSeconds = 11;
        InstallReferrerClient.installBeginTimestampSeconds = 22;
        InstallReferrerClient.googlePlayInstantParam = true;
        InstallReferrerClient.connections = 0;
        MarketReferrerProvider.appGalleryTime = "1";
        MarketReferrerProvider.installedTime = "2";
        MarketReferrerProvider.downloadTime = "3";
        MarketReferrerProvider.attribution = "{\"c\":\"x\"}";
        MarketReferrerProvider.columnCount = 5;
        MarketReferrerProvider.packageName = null;
        MarketReferrerProvider.queries = 0;
        SocialReferrerProvider.installReferrer = "ref";
        SocialReferrerProvider.isCt = 1;
        SocialReferrerProvider.actualTimestamp = 99;
        SocialReferrerProvider.requestedId = null;
        SocialReferrerProvider.queries = 0;
    }

    private void clear() {
        // Mode 0 is MODE_PRIVATE; commit() writes at once, so the wipe is done before the next
        // helper call.
        ctx.getSharedPreferences("ge_install_referrer", 0).edit().clear().commit();
    }

    private JSONObject google() {
        // The stub answers startConnection through a post to the main looper, so the first call
        // cannot have a result yet; idle() runs that callback so the second call reads the stored
        // answer.
        assertNull(GoogleReferrerUtil.getGoogleReferrer(ctx));
        shadowOf(Looper.getMainLooper()).idle();
        return GoogleReferrerUtil.getGoogleReferrer(ctx);
    }

    private JSONObject huawei() {
        // Unlike the Google helper, the second call has the result here without idling the looper.
        assertNull(HuaweiReferrerUtil.getHuaweiReferrer(ctx));
        return HuaweiReferrerUtil.getHuaweiReferrer(ctx);
    }

    private JSONObject meta() {
        assertNull(MetaReferrerUtil.getMetaReferrer(ctx));
        return MetaReferrerUtil.getMetaReferrer(ctx);
    }

    private void social(String authority, String name) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.packageName = "com.example.social";
        info.name = name;
        // Registering with the shadow package manager lets the helper find the provider by
        // authority; name decides whether SocialReferrerProvider serves it.
        shadowOf(ctx.getPackageManager()).addOrUpdateProvider(info);
    }

    @Test
    public void googleReferrerFetchedOnceThenCached() {
        GEConfig.enabled = false;
        assertNull(google());
        // While disabled, both calls give null and no connection is made.
        assertEquals(0, InstallReferrerClient.connections);
        GEConfig.enabled = true;
        JSONObject r = google();
        // Every value is a string: timestamp 11 becomes "11" and true becomes "true".
        assertEquals("{\"referrerUrl\":\"utm_source=ad\",\"referrerClickTime\":\"11\",\"appInstallTime\":\"22\","
                + "\"instantExperienceLaunched\":\"true\"}", r.toString());
        assertEquals(1, InstallReferrerClient.connections);
        GEConfig.enabled = false;
        // Disabling hides even a cached result; re-enabled, the same result comes back without
        // asking the service.
        assertNull(GoogleReferrerUtil.getGoogleReferrer(ctx));
        GEConfig.enabled = true;
        assertEquals(r.toString(), GoogleReferrerUtil.getGoogleReferrer(ctx).toString());
    }

    @Test
    public void googleFailureCodesCachedEmptyOthersRetried() {
        InstallReferrerClient.responseCode = InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED;
        assertNull(google());
        for (int code = 1; code <= 4; code++) {
            clear();
            InstallReferrerClient.responseCode = code;
            assertEquals(0, google().length());
        }
        assertEquals(0, GoogleReferrerUtil.getGoogleReferrer(ctx).length());
        assertEquals(6, InstallReferrerClient.connections);
    }

    @Test
    public void huaweiReferrerFromMarketProvider() {
        Robolectric.setupContentProvider(MarketReferrerProvider.class, "com.huawei.appmarket.commondata");
        JSONObject r = huawei();
        // The stub records the package name the helper asked about, which must be the app's own.
        assertEquals(ctx.getPackageName(), MarketReferrerProvider.packageName);
        // The attribution JSON text is nested as an object under attributionMap.
        assertEquals("{\"appGalleryTime\":\"1\",\"installedTime\":\"2\",\"downloadTime\":\"3\","
                + "\"attributionMap\":{\"c\":\"x\"}}", r.toString());
        // Two calls but one query: the second call is served from the cache.
        assertEquals(1, MarketReferrerProvider.queries);
    }

    @Test
    public void huaweiWithoutProviderOrColumnsIsEmpty() {
        // Without a provider, an empty object is cached, which is why clear() runs before the next
        // case.
        assertEquals(0, huawei().length());
        Robolectric.setupContentProvider(MarketReferrerProvider.class, "com.huawei.appmarket.commondata");
        clear();
        // With four columns the whole row is dropped; with five and an empty attribution, only the
        // attributionMap key is left out.
        MarketReferrerProvider.columnCount = 4;
        assertEquals(0, huawei().length());
        clear();
        MarketReferrerProvider.columnCount = 5;
        MarketReferrerProvider.attribution = "";
        assertEquals("{\"appGalleryTime\":\"1\",\"installedTime\":\"2\",\"downloadTime\":\"3\"}",
                huawei().toString());
    }

    @Test
    public void metaReferrerFromFacebookInstagramOrLiteInThatOrder() {
        social("com.facebook.lite.provider.InstallReferrerProvider", GONE);
        social(IG, SocialReferrerProvider.class.getName());
        assertEquals("{\"is_ct\":1,\"actualTs\":99,\"referrer\":\"ref\"}", meta().toString());
        assertEquals("42", SocialReferrerProvider.requestedId);
        clear();
        social("com.facebook.katana.provider.InstallReferrerProvider", GONE);
        // The Facebook provider is tried ahead of Instagram, so both calls give null. Queries stay
        // at 1 because Instagram is not asked again.
        assertNull(meta());
        assertEquals(1, SocialReferrerProvider.queries);
    }

    @Test
    public void metaNeedsEnabledMetaIdProviderAndReferrer() {
        // With no provider registered the result is an empty object.
        assertEquals(0, meta().length());
        clear();
        social(IG, SocialReferrerProvider.class.getName());
        GEConfig.enabled = false;
        assertNull(MetaReferrerUtil.getMetaReferrer(ctx));
        GEConfig.enabled = true;
        GEConfig.metaId = null;
        assertNull(meta());
        // Without a metaId the result is null and the provider is never queried.
        assertEquals(0, SocialReferrerProvider.queries);
        GEConfig.metaId = "42";
        SocialReferrerProvider.installReferrer = "";
        assertEquals(0, meta().length());
        // An empty referrer from the provider gives an empty object after exactly one query.
        assertEquals(1, SocialReferrerProvider.queries);
    }
}
