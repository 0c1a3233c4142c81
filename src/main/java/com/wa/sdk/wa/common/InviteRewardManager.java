/*
 * Coordinates invite reward requests through a single shared instance. init must run first: it
 * stores the application context weakly, opens the "wa_sdk_invite_reward_cache" store and posts a
 * RetryRunnable, and until then each of the three request methods reports -200. Each request
 * method checks initialization, login, server entry and game user id in that order, then starts
 * its own AsyncTask. Failed create-invite calls are kept as JSON payloads under keys from
 * newCacheKey, and retryCachedInvite turns a payload back into a CreateInviteTask with its stored
 * key and delay.
 */
package com.wa.sdk.wa.common;

import android.content.Context;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkConstants;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteRewardManager {
    /**
     * Set only by the first init call; CreateInviteTask saves and removes entries in it directly.
     */
    WASharedPrefHelper cache;

    private InviteRewardManager() {
    }

    private static InviteRewardManager instance = null;
    /**
     * Held weakly; later init calls refill it once it is null or has been cleared.
     */
    WeakReference contextRef;
    private boolean initialized = false;

    public static InviteRewardManager getInstance() {
        synchronized (InviteRewardManager.class) {
            if (instance == null) {
                instance = new InviteRewardManager();
            }

            return instance;
        }
    }

    public void init(Context ctx) {
        // Repeat calls leave the cache and pending retries alone, so cached payloads are not
        // scheduled a second time from here.
        if (initialized) {
            if (contextRef == null || contextRef.get() == null) {
                contextRef = new WeakReference(ctx.getApplicationContext());
            }

        } else {
            contextRef = new WeakReference(ctx.getApplicationContext());
            cache = WASharedPrefHelper.newInstance(ctx, "wa_sdk_invite_reward_cache");
            initialized = true;

            scheduleRetry();
        }
    }


    public void createInvite(String platform, String requestId, String inviteeIds, WACallback callback) {
        // The first failing check decides the error: -200 not initialized, -202 not logged in,
        // -208 no server entered, -212 empty game user id. With a null callback the call simply
        // returns.
        if (!initialized) {
            if (callback != null) {
                callback.onError(-200, "Sdk uninitialized", null, null);
            }

        } else if (!WASdkProperties.getInstance().isLogin()) {
            if (callback != null) {
                callback.onError(-202, "Not loginAccount yet!", null, null);
            }

        } else if (!WASdkProperties.getInstance().isOnServer()) {
            if (callback != null) {
                callback.onError(-208, "Not enter a server yet", null, null);
            }

        } else if (StringUtil.isEmpty(WASdkProperties.getInstance().getGameUserId())) {
            if (callback != null) {
                callback.onError(-212, "Game user id not set yet", null, null);
            }

        } else {
            // Duration 0 and a null cache key mark a first attempt, so a failure gets a new key
            // and a 60000 ms wait.
            CreateInviteTask task = new CreateInviteTask(this, platform, requestId, inviteeIds, WASdkProperties.getInstance().getUserId(),
                    WASdkProperties.getInstance().getGameUserId(),
                    WASdkProperties.getInstance().getServerId(), 0, null, callback);
            task.execute(new String[0]);
        }
    }

    public void submitInviteReward(String platform, String platformUserId, String accessToken, String inviteIds, WACallback callback) {
        if (!initialized) {
            if (callback != null) {
                callback.onError(-200, "Sdk uninitialized", null, null);
            }

        } else if (!WASdkProperties.getInstance().isLogin()) {
            if (callback != null) {
                callback.onError(-202, "Not loginAccount yet!", null, null);
            }

        } else if (!WASdkProperties.getInstance().isOnServer()) {
            if (callback != null) {
                callback.onError(-208, "Not enter a server yet", null, null);
            }

        } else if (StringUtil.isEmpty(WASdkProperties.getInstance().getGameUserId())) {
            if (callback != null) {
                callback.onError(-212, "Game user id not set yet", null, null);
            }

        } else {
            InviteInstallRewardTask task = new InviteInstallRewardTask(this, platform, platformUserId, accessToken, inviteIds, 0, callback);
            task.execute(new String[0]);
        }
    }

    public void checkInviteReward(String platform, String eventName, WACallback callback) {
        if (!initialized) {
            if (callback != null) {
                callback.onError(-200, "Sdk uninitialized", null, null);
            }

        } else if (!WASdkProperties.getInstance().isLogin()) {
            if (callback != null) {
                callback.onError(-202, "Not loginAccount yet!", null, null);
            }

        } else if (!WASdkProperties.getInstance().isOnServer()) {
            if (callback != null) {
                callback.onError(-208, "Not enter a server yet", null, null);
            }

        } else if (StringUtil.isEmpty(WASdkProperties.getInstance().getGameUserId())) {
            if (callback != null) {
                callback.onError(-212, "Game user id not set yet", null, null);
            }

        } else {
            InviteEventRewardTask task = new InviteEventRewardTask(this, platform, eventName, 0, callback);
            task.execute(new String[0]);
        }
    }

    /**
     * For example, platform "p1" and platformUserId "u" give "wa_invite_reward_already_p1_u".
     */
    public String getAlreadyRewardedKey(String platform, String platformUserId) {
        return "wa_invite_reward_already_" + platform + "_" + platformUserId;
    }

    /**
     * Created with the manager and shared by all tasks; CreateInviteTask posts its delayed retry
     * messages here.
     */
    InviteHandler handler = new InviteHandler(this);



    private void scheduleRetry() {
        handler.post(new RetryRunnable(this));
    }

    /**
     * putOpt skips null values, so a null argument leaves its key out of the payload. On
     * JSONException the method returns null, and the caller then stores nothing.
     */
    final String buildInvitePayload(String platform, String userId, String gameUserId, String serverId, String requestId, String inviteeIds, long delayMs, String key) {
        JSONObject object = new JSONObject();

        try {
            object.putOpt("platform", platform);
            object.putOpt("userId", userId);
            object.putOpt("gameUserId", gameUserId);
            object.putOpt("serverId", serverId);
            object.putOpt("requestId", requestId);
            object.putOpt("inviteeIds", inviteeIds);
            object.putOpt("duration", delayMs);
            object.putOpt("cacheKey", key);

        } catch (JSONException e) {
            LogUtil.e(SdkConstants.sdkName, "WASdkInviteReward--" + LogUtil.getStackTrace(e));
            return null;
        }

        return object.toString();
    }

    /**
     * Worked sequence starting from 0: 60000, 300000, then 600000, 900000, 1200000, 1500000 and
     * 1800000 (each step adding 300000 ms), and 1800000 from then on.
     */
    long calcRetryDelay(long duration) {
        long ban = 0L;
        if (duration < 60000L) {
            ban = 60000L;
        } else if (duration < 300000L) {
            ban = 300000L;
        } else if (duration < 1800000L) {
            // An input just below the cap, such as 1700000, gives 2000000, and the step after that
            // drops back to 1800000.
            ban = duration + 300000L;
        } else {
            ban = 1800000L;
        }

        return ban;
    }

    /**
     * An empty payload does nothing and leaves its entry in place. A payload that is not valid
     * JSON is logged and its entry deleted. The replay has no callback, and missing fields come
     * back as empty strings or 0.
     */
    final void retryCachedInvite(String key, String params) {
        if (!StringUtil.isEmpty(params)) {
            try {
                JSONObject object = new JSONObject(params);
                String platform = object.optString("platform");
                String userId = object.optString("userId");
                String gameUserId = object.optString("gameUserId");
                String serverId = object.optString("serverId");
                String requestId = object.optString("requestId");
                String inviteeIds = object.optString("inviteeIds");
                long duration = object.optLong("duration");
                CreateInviteTask task = new CreateInviteTask(this, platform, requestId, inviteeIds, userId, gameUserId, serverId, duration, key, null);
                task.execute(new String[0]);
            } catch (JSONException e) {
                LogUtil.e(SdkConstants.sdkName, "WASdkInviteReward--" + LogUtil.getStackTrace(e));
                this.cache.remove(key);
            }

        }
    }

    /**
     * For platform "p1" at time 1000 ms the key is "cache_p1_1000".
     */
    String newCacheKey(String platform) {
        return "cache_" + platform + "_" + System.currentTimeMillis();
    }
}
