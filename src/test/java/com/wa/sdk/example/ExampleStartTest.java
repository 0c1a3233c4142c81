package com.wa.sdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.wa.sdk.TestHost;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.core.WACoreProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the start: the example game starts the SDK against the backend stand-in and prints what
 * the SDK reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStartTest {

    @Test
    public void gameStartsTheSdk() {
        ExampleGameActivity game = TestHost.startGame();
        WASharedPrefHelper config = WASharedPrefHelper.newInstance(game, "wa_sdk_config");
        // The online parameters are fetched at start and saved.
        TestHost.await(() -> config.contains("wa_sdk_pay_order_delay"));

        String clientId = WACoreProxy.getClientId(game);
        assertFalse(clientId.isEmpty());
        assertEquals(clientId, WACoreProxy.getClientId(game));
        System.out.println("client id: " + clientId);
        System.out.println("online parameters: " + config.getAll());
    }
}
