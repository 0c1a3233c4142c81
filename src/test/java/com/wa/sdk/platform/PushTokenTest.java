package com.wa.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.wa.sdk.TestHost;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.push.WAPushProxy;
import com.wa.sdk.stubs.PushStub;
import com.wa.sdk.user.WAUserProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The push module: its token through WAPushProxy, and the SDK's login and logout hooks.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    @Test
    public void pushTokenAndLoginHooks() {
        // Before the host's settings are loaded no PUSH component is registered.
        assertNull(WAPushProxy.getFireabseDeviceToken());

        ExampleGameActivity game = TestHost.startGame();
        assertNotNull(WAPushProxy.getFireabseDeviceToken());

        assertEquals(TestHost.login(game, "WINGA", null).result.getUserId(), PushStub.getRegisteredUserId());
        WAUserProxy.logout();
        assertNull(PushStub.getRegisteredUserId());
    }
}
