package com.wa.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.wa.sdk.TestHost;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.stubs.BackendStub;
import com.wa.sdk.stubs.FacebookCoreStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Job 2: install-campaign reports, once per type, retried on failure. */
@RunWith(RobolectricTestRunner.class)
public class CampaignReportTest {

    private static final String PATH = "/v1/event/install/first_launch.do";
    private final BackendStub backend = TestHost.backend();

    @Test
    public void eachTypeIsReportedOnceAndRetried() throws InterruptedException {
        ExampleGameActivity game = TestHost.startGame();
        // First launch: organic only (no Facebook link, no Google reference yet).
        WACoreProxy.reportInstallCampaign(game);
        TestHost.await(() -> report("0") != null);
        assertEquals(WACoreProxy.getClientId(game), report("0").get("clientId"));

        // The Facebook link comes through its core; the store's install referrer broadcast brings
        // the Google one (an empty referrer stores nothing).
        WASharedPrefHelper campaign = WASharedPrefHelper.newInstance(game, "sp_campaign_cache");
        game.sendBroadcast(referrer(game, ""));
        ShadowLooper.idleMainLooper();
        assertFalse(campaign.contains("google_campaign_reference"));
        FacebookCoreStub.setDeferredAppLink("fbapp://promo/7");
        // Both fail 4 times (3 quick retries), are cached and queued again in 10 minutes.
        backend.faults.put(PATH, 8);
        game.sendBroadcast(referrer(game, "utm_source=x&utm_campaign=y"));
        WACoreProxy.reportInstallCampaign(game);
        TestHost.await(() -> backend.faults.get(PATH) == 0 && campaign.contains("deeplink_type_1") && campaign.contains("deeplink_type_2"));
        // A queued type is not reported again before its time (the sleeps let the executor settle).
        Thread.sleep(200);
        WACoreProxy.reportInstallCampaign(game);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(report("1"));
        assertNull(report("2"));

        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        TestHost.await(() -> report("1") != null && report("2") != null);
        assertEquals("fbapp://promo/7", report("1").get("deeplink"));
        assertEquals("utm_source=x&utm_campaign=y", report("2").get("deeplink"));
        assertFalse(report("2").get("adsId").isEmpty());
        // Sent: flagged, the Google reference and the cached params dropped.
        TestHost.await(() -> !campaign.contains("deeplink_type_1") && !campaign.contains("deeplink_type_2"));
        assertTrue(campaign.getBoolean("send_flag_1", false) && campaign.getBoolean("send_flag_2", false));
        assertFalse(campaign.contains("google_campaign_reference"));

        // Sent types stay sent.
        WACoreProxy.reportInstallCampaign(game);
        Thread.sleep(300);
        assertEquals(3, backend.installReports.size());
        assertTrue(campaign.getBoolean("send_flag_0", false));
    }

    /** The store's install referrer broadcast, sent to the game's package. */
    private static Intent referrer(Context game, String referrer) {
        return new Intent("com.android.vending.INSTALL_REFERRER").setPackage(game.getPackageName()).putExtra("referrer", referrer);
    }

    private Map<String, String> report(String deeplinkType) {
        for (Map<String, String> fields : new ArrayList<Map<String, String>>(backend.installReports)) {
            if (deeplinkType.equals(fields.get("deeplinkType"))) {
                return fields;
            }
        }
        return null;
    }
}
