package com.wa.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wa.sdk.TestHost;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.social.WASocialProxy;
import com.wa.sdk.stubs.BackendStub;
import com.wa.sdk.stubs.FacebookSocialStub;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

/**
 * Invites as a game makes them through WASocialProxy: the FACEBOOK social module hands them to the
 * WINGA common component, which records them on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialInviteTest {

    @Test
    public void facebookInvitesReachTheBackend() {
        ExampleGameActivity game = TestHost.startGame();
        BackendStub backend = TestHost.backend();
        TestHost.Recorder<WALoginResult> login = new TestHost.Recorder<>();
        WAUserProxy.login(game, "WINGA", login, null);
        assertTrue(login.await().success);
        WACoreProxy.setGameRole("s1", "g1", "5");
        String userId = WASdkProperties.getInstance().getUserId();

        TestHost.Recorder<WAResult> invite = new TestHost.Recorder<>();
        WASocialProxy.createInviteRecord("FACEBOOK", "req-1", Arrays.asList("fb-a", "fb-b"), invite);
        assertEquals(200, invite.await().code);
        Map<String, String> record = backend.invites.get(0);
        assertEquals("req-1", record.get("requestId"));
        assertEquals("fb-a,fb-b", record.get("inviteeIds"));
        assertEquals(userId, record.get("userId"));
        assertEquals("g1", record.get("gameUserId"));

        // The install reward goes with this device's Facebook identity and the requests it received.
        FacebookSocialStub.receiveRequest("req-0");
        TestHost.Recorder<WAResult> reward = new TestHost.Recorder<>();
        WASocialProxy.inviteInstallReward(game, "FACEBOOK", reward);
        assertEquals(200, reward.await().code);
        Map<String, String> install = backend.inviteInstalls.get(0);
        assertEquals(userId, install.get("inviteeUserId"));
        assertEquals("FACEBOOK", install.get("platform"));
        assertEquals("req-0", install.get("inviteIds"));

        // A platform without a social module.
        TestHost.Recorder<WAResult> none = new TestHost.Recorder<>();
        WASocialProxy.createInviteRecord("VK", "req-2", Arrays.asList("vk-a"), none);
        assertEquals(400, none.code);
        assertEquals(1, backend.invites.size());
    }
}
