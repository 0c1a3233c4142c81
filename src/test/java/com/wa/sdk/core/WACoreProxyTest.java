package com.wa.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WACoreProxyTest {

    @Test
    public void initializeLoadsSettingsAndProxiesSeeTheRegistry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WACoreProxy.initialize(activity);
        WASdkProperties properties = WASdkProperties.getInstance();
        assertTrue(properties.isInitialized());
        assertEquals("10001", properties.getSdkAppId());
        assertEquals("http://127.0.0.1:18080", properties.getSdkRequestBaseUrl());
        assertEquals(0, properties.getSDKType());
        assertFalse(properties.isDebugMode());

        // WINGA is registered by the SDK itself; the host's settings add FACEBOOK's USR after it.
        assertEquals("FACEBOOK", WAUserProxy.getCurrChannel());
        assertNull(properties.getComponent("NOPE", "USR"));
        final int[] code = {0};
        WAUserProxy.login(activity, "NOPE", new WACallback<WALoginResult>() {
            public void onSuccess(int c, String message, WALoginResult result) {
                code[0] = c;
            }

            public void onError(int c, String message, WALoginResult result, Throwable throwable) {
                code[0] = c;
            }

            public void onCancel() {
            }
        }, null);
        assertEquals(-102, code[0]);
    }

    @Test
    public void loginAndRoleState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WASdkProperties properties = WASdkProperties.getInstance();
        // Loaded directly: initialize runs once per process and keeps the context of its first caller.
        properties.load(activity);
        // The login flow type also lands where LoginConfigStore.getLoginFlow reads it.
        WAUserProxy.setLoginFlowType(2);
        assertEquals(2, WASharedPrefHelper.newInstance(activity, "wa_sdk_login_config").getInt("wa_sdk_login_flow", 1));
        assertEquals(2, properties.getLoginFlowType());

        properties.setUserId("42");
        assertTrue(properties.isLogin());
        properties.logout();
        assertEquals("-1", properties.getUserId());
        assertFalse(properties.isLogin());
        assertEquals(1, properties.getLoginFlowType());

        WACoreProxy.setGameRole("", "g7", "3");
        assertFalse(properties.isOnServer());
        WACoreProxy.setGameRole("s1", "g7", "3");
        assertTrue(properties.isOnServer());
        assertEquals("s1", properties.getServerId());
        assertEquals("g7", properties.getGameUserId());
        assertEquals("3", properties.getLevel());
    }
}
