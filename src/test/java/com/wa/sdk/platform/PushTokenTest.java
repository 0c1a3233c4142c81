package com.wa.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wa.sdk.TestHost;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.push.WAPushProxy;
import com.wa.sdk.stubs.PushStub;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;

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
        String token = WAPushProxy.getFireabseDeviceToken();
        assertNotNull(token);
        assertEquals(token, WAPushProxy.getFireabseDeviceToken());

        TestHost.Recorder<WALoginResult> login = new TestHost.Recorder<>();
        WAUserProxy.login(game, "WINGA", login, null);
        assertTrue(login.await().success);
        assertEquals(WASdkProperties.getInstance().getUserId(), PushStub.getRegisteredUserId());

        WAUserProxy.logout();
        assertNull(PushStub.getRegisteredUserId());
        assertEquals(token, WAPushProxy.getFireabseDeviceToken());
    }
}
