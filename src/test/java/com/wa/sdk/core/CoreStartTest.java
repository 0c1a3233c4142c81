/*
 * Prepares the backend data before the game starts: a fixed ANDROID_ID whose MD5 hex is listed as
 * a test device, an update URL, and no heartbeat setting. It then checks the client id and the
 * asynchronous parameter load at start, which turns debug mode and the logcat button on. After
 * that it checks a synchronous reload, the app update link, turning debug mode off, and how both
 * calls behave under server faults. The saved config prefs are read back to confirm which values
 * were stored.
 */
package com.wa.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.wa.sdk.TestHost;
import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.stubs.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 1 and 6: start, client id, online parameters (async at start and sync), debug mode, app update link. */
@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {

    @Test
    public void startLoadsParametersAndAppliesThem() throws Exception {
        BackendStub backend = TestHost.backend();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        // The client id is expected to be the MD5 hex of ANDROID_ID, which the first assertion
        // after start checks.
        String clientId = WAUtil.getMD5Hex("5f1e2d3c4b5a6978");
        // Listing this id as a test device is what turns debug mode on after the start load.
        backend.data.setProperty("testDevices", clientId);
        backend.data.setProperty("cpsDownloadUrl", "market://details?id=com.wa.game");
        // Without heartbeatIntervalTime the default, 90 s, is stored.
        backend.data.remove("config.heartbeatIntervalTime");

        ExampleGameActivity game = TestHost.startGame();
        assertEquals(clientId, WACoreProxy.getClientId(game));
        WASharedPrefHelper config = WASharedPrefHelper.newInstance(game, "wa_sdk_config");
        // The start fetches the parameters; this device is a test device, so debug mode comes on
        // and shows the logcat button.
        TestHost.await(() -> WASdkProperties.getInstance().isDebugMode());
        // The 90 s default is stored in milliseconds: 90 × 1000 = 90000.
        assertEquals(90000, config.getInt("wa_sdk_track_heartbeat_time", 0));
        assertNotNull(TestHost.logcatButton(game));

        backend.data.setProperty("config.paymentReportTime", "30");
        // The synchronous load returns true on success, and the new value 30 is already stored
        // when it returns.
        assertTrue(WACoreProxy.loadOnlineParameterAndWaite());
        assertEquals(30, config.getInt("wa_sdk_payment_report_time", 0));
        TestHost.Recorder<String> link = new TestHost.Recorder<String>();
        WACommonProxy.getAppUpdateLink(link);
        // The link comes from the cpsDownloadUrl parameter.
        assertEquals("market://details?id=com.wa.game", link.await().result);
        assertTrue(link.success);

        WACoreProxy.setDebugMode(false);
        // Removing the button happens on the main looper, so the looper is run before the check.
        ShadowLooper.idleMainLooper();
        assertNull(TestHost.logcatButton(game));

        // Server faults: the parameters stay as saved, the caller gets 400.
        backend.faults.put("/v1/config/client.do", 2);
        backend.data.setProperty("config.paymentReportTime", "45");
        // The failed load returns false instead of storing 45.
        assertFalse(WACoreProxy.loadOnlineParameterAndWaite());
        link = new TestHost.Recorder<String>();
        WACommonProxy.getAppUpdateLink(link);
        assertEquals(400, link.await().code);
        assertFalse(link.success);
        // Still 30: the earlier value stays saved when the load fails.
        assertEquals(30, config.getInt("wa_sdk_payment_report_time", 0));
    }
}
