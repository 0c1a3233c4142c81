package com.wa.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wa.sdk.TestHost;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.social.WASocialProxy;
import com.wa.sdk.stubs.BackendStub;
import com.wa.sdk.stubs.FacebookSocialStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Jobs 13-15: the invite calls as a game makes them through FACEBOOK's social module, their checks, the event reward, and the retry of failed invite records. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    private final BackendStub backend = TestHost.backend();

    @Test
    public void invitesNeedAPlayerOnAServerAndFailedRecordsAreRetried() {
        ExampleGameActivity game = TestHost.startGame();
        assertEquals(-202, invite("req0").code);
        String userId = TestHost.login(game, "WINGA", null).result.getUserId();
        assertEquals(-208, invite("req0").code);
        WACoreProxy.setGameRole("s1", "", "5");
        assertEquals(-212, invite("req0").code);
        WACoreProxy.setGameRole("s1", "g9", "5");

        // FACEBOOK's social module hands the invite to WINGA, which records it on the backend.
        assertEquals(200, invite("req1").code);
        Map<String, String> record = backend.invites.get(0);
        assertEquals("req1", record.get("requestId"));
        assertEquals("f1,f2", record.get("inviteeIds"));
        assertEquals(userId, record.get("userId"));
        assertEquals("g9", record.get("gameUserId"));
        // A platform without a social module.
        TestHost.Recorder<WAResult> none = new TestHost.Recorder<WAResult>();
        WASocialProxy.createInviteRecord("VK", "req9", Arrays.asList("v1"), none);
        assertEquals(400, none.code);

        // The install reward goes with this device's Facebook identity and the requests it received;
        // a claimed one is noted on the device.
        FacebookSocialStub.receiveRequest("fb-req");
        TestHost.Recorder<WAResult> install = new TestHost.Recorder<WAResult>();
        WASocialProxy.inviteInstallReward(game, "FACEBOOK", install);
        assertTrue(install.await().success);
        Map<String, String> installed = backend.inviteInstalls.get(0);
        assertEquals(userId, installed.get("inviteeUserId"));
        assertEquals("FACEBOOK", installed.get("platform"));
        assertEquals("fb-req", installed.get("inviteIds"));
        WASharedPrefHelper config = WASharedPrefHelper.newInstance(game, "wa_sdk_config");
        assertTrue(config.getAll().keySet().toString().contains("wa_invite_reward_already_FACEBOOK_"));

        TestHost.Recorder<WAResult> reward = new TestHost.Recorder<WAResult>();
        WASocialProxy.inviteEventReward("FACEBOOK", "reach_level_10", reward);
        assertTrue(reward.await().success);
        assertEquals("reach_level_10", backend.inviteRewards.get(0).get("eventName"));
        backend.faults.put("/v2/invite_reward.do", 1);
        reward = new TestHost.Recorder<WAResult>();
        WASocialProxy.inviteEventReward("FACEBOOK", "reach_level_20", reward);
        assertEquals(400, reward.await().code);

        // A failed record is cached and sent again after 1 minute, then after 5 more; sent, it leaves the cache.
        backend.faults.put("/v2/create_invite.do", 2);
        assertEquals(400, invite("req2").code);
        WASharedPrefHelper cache = WASharedPrefHelper.newInstance(game, "wa_sdk_invite_reward_cache");
        assertEquals(1, cache.getAll().size());
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        TestHost.await(() -> cache.getAll().toString().contains("\"duration\":300000"));
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        TestHost.await(() -> backend.invites.size() == 2 && cache.getAll().isEmpty());
        assertEquals("req2", backend.invites.get(1).get("requestId"));
    }

    private static TestHost.Recorder<WAResult> invite(String requestId) {
        TestHost.Recorder<WAResult> recorder = new TestHost.Recorder<WAResult>();
        WASocialProxy.createInviteRecord("FACEBOOK", requestId, Arrays.asList("f1", "f2"), recorder);
        return recorder.await();
    }
}
