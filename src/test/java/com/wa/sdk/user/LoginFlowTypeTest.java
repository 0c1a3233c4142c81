package com.wa.sdk.user;

import static org.junit.Assert.assertEquals;

import com.wa.sdk.TestHost;
import com.wa.sdk.wa.user.WASdkLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login flow type that a game sets reaches the login store, where binding reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTypeTest {

    @Test
    public void flowTypeReachesTheLoginStore() {
        TestHost.startGame();
        WAUserProxy.setLoginFlowType(2);
        assertEquals(2, WASdkLoginManager.getInstance().getStore().getLoginFlow());
        WAUserProxy.setLoginFlowType(1);
        assertEquals(1, WASdkLoginManager.getInstance().getStore().getLoginFlow());
    }
}
