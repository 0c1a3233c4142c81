/*
 * Covers the login side of WAUserProxy against the backend stub. It checks which platforms have
 * modules and how the login flow type follows login and logout. It runs WINGA guest and app-self
 * logins and FACEBOOK logins through its module, and checks the answers when no one is logged in.
 * Each test starts its own game through TestHost and checks results against the stub's bindings
 * map, keyed as platform/id, and against WASdkProperties. The third argument of TestHost.login is
 * the JSON extra data: null or an empty object for a guest login, or appSelfLogin with puserId and
 * accessToken for an app-self one.
 */
package com.wa.sdk.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.wa.sdk.TestHost;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.stubs.BackendStub;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;
import com.wa.sdk.wa.user.LoginConfigStore;
import com.wa.sdk.wa.user.WASdkLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * Logging in and out through WAUserProxy as a game does: WINGA guest and app-self logins, the
 * FACEBOOK sign-in module, logout, and the calls that only another platform's module answers.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

    @Test
    public void discoveryAndOtherPlatformsCalls() {
        ExampleGameActivity game = TestHost.startGame();
        assertTrue(WAUserProxy.isAvailable("WINGA"));
        assertTrue(WAUserProxy.isAvailable("FACEBOOK"));
        assertFalse(WAUserProxy.isAvailable("GOOGLE"));
        // FACEBOOK is reported as the current channel here before any login has happened.
        assertEquals("FACEBOOK", WAUserProxy.getCurrChannel());

        // The login flow type goes with the login and is dropped again by logout.
        WAUserProxy.setLoginFlowType(2);
        assertTrue(TestHost.login(game, "WINGA", null).success);
        // The value set before login is carried into WASdkProperties by the login, and logout puts
        // it back to 1.
        assertEquals(2, WASdkProperties.getInstance().getLoginFlowType());
        WAUserProxy.logout();
        assertEquals(1, WASdkProperties.getInstance().getLoginFlowType());

        // Calls that only another platform's module answers: a platform without one gets 400.
        TestHost.Recorder<WAUser> info = new TestHost.Recorder<>();
        WAUserProxy.getAccountInfo(game, "GOOGLE", info);
        TestHost.Recorder<Integer> state = new TestHost.Recorder<>();
        WAUserProxy.queryLoginUserAuthenticateState(game, "GOOGLE", state);
        TestHost.Recorder<WALoginResult> suspend = new TestHost.Recorder<>();
        WAUserProxy.setSuspendWindowChangeAccountListener("GOOGLE", suspend);
        TestHost.Recorder<WAResult> session = new TestHost.Recorder<>();
        WAUserProxy.setSessionInvalidListener("GOOGLE", session);
        // All four GOOGLE calls answer 400 through their callbacks; the loop awaits each in turn.
        for (TestHost.Recorder<?> each : new TestHost.Recorder<?>[]{info, state, suspend, session}) {
            assertEquals(400, each.await().code);
        }
        // These two calls take no callback; the test only needs them to return without throwing.
        WAUserProxy.submitRoleData("GOOGLE", game, new HashMap<String, Object>());
        WAUserProxy.entryLoginInit(game, game.getIntent());
    }

    @Test
    public void guestAppSelfAndFacebookLogins() {
        ExampleGameActivity game = TestHost.startGame();
        BackendStub backend = TestHost.backend();
        String clientId = WACoreProxy.getClientId(game);

        TestHost.Recorder<WALoginResult> guest = TestHost.login(game, "WINGA", null);
        assertEquals(200, guest.code);
        assertEquals("GUEST", guest.result.getPlatform());
        // The guest login binds GUEST/<clientId>, so the guest user is found by the device's
        // client id.
        assertEquals(guest.result.getUserId(), backend.bindings.get("GUEST/" + clientId));
        assertEquals(guest.result.getUserId(), WASdkProperties.getInstance().getUserId());
        // A second login of the same platform goes on with the stored session.
        assertEquals(guest.result.getUserId(), TestHost.login(game, "WINGA", "{}").result.getUserId());

        // appSelfLogin turns a WINGA login into an APPSELF one keyed by puserId, and game-42 gets
        // a WA user of its own, distinct from the guest.
        TestHost.Recorder<WALoginResult> self = TestHost.login(game, "WINGA",
                "{\"appSelfLogin\":true,\"puserId\":\"game-42\",\"accessToken\":\"t42\",\"extInfo\":\"x\"}");
        assertEquals("APPSELF", self.result.getPlatform());
        assertEquals("game-42", self.result.getPlatformUserId());
        assertEquals(self.result.getUserId(), backend.bindings.get("APPSELF/game-42"));
        assertNotEquals(guest.result.getUserId(), self.result.getUserId());

        // FACEBOOK signs in through its module, which logs in to WA with its credentials.
        TestHost.Recorder<WALoginResult> facebook = TestHost.login(game, "FACEBOOK", null);
        assertEquals(200, facebook.code);
        assertEquals("FACEBOOK", facebook.result.getPlatform());
        assertEquals(facebook.result.getUserId(), backend.bindings.get("FACEBOOK/" + facebook.result.getPlatformUserId()));
        // After this login the login store holds FACEBOOK as its platform.
        assertEquals("FACEBOOK", WASdkLoginManager.getInstance().getStore().getPlatform());

        // A platform without a sign-in module.
        assertEquals(-102, TestHost.login(game, "GOOGLE", null).code);
    }

    @Test
    public void logoutEndsTheSession() {
        ExampleGameActivity game = TestHost.startGame();
        LoginConfigStore store = WASdkLoginManager.getInstance().getStore();
        assertTrue(TestHost.login(game, "FACEBOOK", null).success);

        // Logging out with the activity clears the login flag and leaves the stored token as the
        // empty string.
        WAUserProxy.logout(game);
        assertFalse(WASdkProperties.getInstance().isLogin());
        assertEquals("", store.getToken());

        // Not logged in: the account calls answer -202.
        TestHost.Recorder<WAAccountResult> query = new TestHost.Recorder<>();
        WAUserProxy.queryBoundAccount(query);
        // The answers arrive through the callbacks rather than as exceptions.
        assertEquals(-202, query.await().code);
        TestHost.Recorder<WAResult> unbind = new TestHost.Recorder<>();
        WAUserProxy.unBindAccount("FACEBOOK", "fb", unbind);
        assertEquals(-202, unbind.await().code);
    }
}
