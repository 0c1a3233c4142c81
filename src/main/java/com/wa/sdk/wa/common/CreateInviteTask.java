/*
 * Sends one create-invite request off the main thread and routes the outcome either to the caller
 * or into the retry cache. performRequest signs the fields with an MD5 digest, posts them and
 * turns the response into code 200 or 400. handleResult then clears the cached payload on 200; on
 * anything else, saveAndScheduleRetry stores the payload and posts a delayed message through the
 * shared InviteRewardManager. A first call from createInvite carries duration 0 and no cache key,
 * while a replay from the cache carries its stored key and last delay and no callback.
 */
package com.wa.sdk.wa.common;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class CreateInviteTask extends AsyncTask<String, Void, WAResult> {

    /**
     * createInvite passes the SDK user id as userId.
     */
    public CreateInviteTask(InviteRewardManager manager, String platform, String requestId, String inviteeIds,
                            String userId, String gameUserId, String serverId, long duration, String cacheKey, WACallback callback) {
        this.manager = manager;
        this.userId = userId;
        this.gameUserId = gameUserId;
        this.serverId = serverId;
        this.platform = platform;
        this.requestId = requestId;
        this.inviteeIds = inviteeIds;
        this.duration = duration;
        this.cacheKey = cacheKey;
        this.callback = callback;
    }

    /**
     * Shared owner of the cache, the retry handler and the delay and key helpers; this task reads
     * and writes its fields directly.
     */
    final InviteRewardManager manager;
    private String userId;
    private String gameUserId;
    private String serverId;
    private String platform;
    private String requestId;
    private String inviteeIds;
    /**
     * Delay used before this attempt, in milliseconds, and 0 for a first attempt; calcRetryDelay
     * uses it to pick the next delay.
     */
    private long duration;
    private String cacheKey;
    private WACallback callback;

    protected WAResult performRequest(String... strings) {
        WAResult result = new WAResult();

        // The digest input is the plain concatenation of app id, app key, SDK version, client id,
        // user id, server id, game user id, request id, invitee ids and platform, in this order.
        // The app key enters the digest but is not sent as a parameter, and reordering or dropping
        // a field changes the digest.
        StringBuilder idBuilder = new StringBuilder();
        idBuilder.append(WASdkProperties.getInstance().getSdkAppId()).append(
                WASdkProperties.getInstance().getSdkAppKey()).append(
                SdkVersion.sdkVersion).append(
                WASdkProperties.getInstance().getClientId()).append(
                userId).append(serverId).append(gameUserId).append(
                requestId).append(inviteeIds).append(platform);

        String sign = null;

        try {
            // On NoSuchAlgorithmException the failure is only logged, and sign stays null.
            sign = WAUtil.getMD5Hex(idBuilder.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.sdkName, "WASdkInviteReward----Get sign string failed: " + LogUtil.getStackTrace(e));
        }

        LogUtil.d(SdkConstants.sdkName, "WASdkInviteReward----sign:" + sign);

        // TreeMap iterates its entries in alphabetical key order, whatever order they are put in.
        SortedMap<String, Object> params = new TreeMap<>();
        params.put("appId", WASdkProperties.getInstance().getSdkAppId());
        params.put("clientId", WASdkProperties.getInstance().getClientId());
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("sdkVer", SdkVersion.sdkVersion);
        params.put("userId", userId);
        params.put("serverId", serverId);
        params.put("gameUserId", gameUserId);
        params.put("requestId", requestId);
        params.put("inviteeIds", inviteeIds);
        params.put("platform", platform);

        params.put("osign", sign);

        try {
            String url = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/create_invite.do";
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(SdkConstants.sdkName, url, params);
            String strResp = httpResult.getResponseData();
            LogUtil.d(SdkConstants.sdkName, "WASdkInviteReward--Invite reward response:" + strResp);

            // Success needs both the HTTP status and the body's "code" field to be 200. For
            // example, HTTP 200 with body code 500 still becomes result code 400, carrying the
            // body's message.
            if (HttpURLConnection.HTTP_OK == httpResult.getResponseCode()) {
                JSONObject jsObj = new JSONObject(strResp);
                int iCode = jsObj.optInt("code");
                String strMMsg = jsObj.optString("msg");

                if (HttpURLConnection.HTTP_OK == iCode) {
                    result.setCode(iCode);
                    result.setMessage(null == strMMsg ? "Invite reward http request success" : strMMsg);
                } else {
                    result.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
                    result.setMessage(null == strMMsg ? "Invite reward http request error" : strMMsg);
                }

            } else {
                JSONObject jsObj = new JSONObject(strResp);
                int iCode = jsObj.optInt("code");
                String strMMsg = jsObj.optString("msg");
                result.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
                result.setMessage(null == strMMsg ? "Invite reward http request error: " + iCode : strMMsg);
            }
        } catch (IOException | JSONException e) {
            result.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
            result.setMessage(e.toString());
            LogUtil.e(SdkConstants.sdkName, "WASdkInviteReward--Invite reward error: " + LogUtil.getStackTrace(e));
        }

        return result;
    }

    protected void handleResult(WAResult result) {
        super.onPostExecute(result);
        if (!this.isCancelled()) {
            switch (result.getCode()) {
                case HttpURLConnection.HTTP_OK:
                    // A non-null key means this run replayed a cached payload, so success deletes
                    // that entry.
                    if (cacheKey != null)
                        manager.cache.remove(cacheKey);

                    LogUtil.i(SdkConstants.sdkName, "WASdkInviteReward--Create invite request success(/v2/create_invite.do): " + result.getCode());
                    if (this.callback != null) {
                        this.callback.onSuccess(HttpURLConnection.HTTP_OK, result.getMessage(), result);
                    }
                    break;
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    // Both failure branches save the payload and schedule a retry before telling
                    // the caller, and the caller always receives code 400 whatever the result code
                    // was.
                    saveAndScheduleRetry(platform, userId, gameUserId, serverId, requestId, inviteeIds, duration, cacheKey);
                    LogUtil.i(SdkConstants.sdkName, "WASdkInviteReward--Create invite request error(/v2/create_invite.do): " + result.getCode());
                    if (this.callback != null) {
                        this.callback.onError(HttpURLConnection.HTTP_BAD_REQUEST, result.getMessage(), result, null);
                    }
                    break;
                default:
                    saveAndScheduleRetry(platform, userId, gameUserId, serverId, requestId, inviteeIds, duration, cacheKey);
                    LogUtil.i(SdkConstants.sdkName, "WASdkInviteReward--Create invite request error(/v2/create_invite.do): " + result.getCode());
                    if (this.callback != null) {
                        this.callback.onError(HttpURLConnection.HTTP_BAD_REQUEST, result.getMessage(), result, null);
                    }

            }

        }
    }

    @Override
    protected WAResult doInBackground(String... s) {
        return this.performRequest(s);
    }

    @Override
    protected void onPostExecute(WAResult result) {
        this.handleResult(result);
    }

    private void saveAndScheduleRetry(String platform, String userId, String gameUserId, String serverId, String requestId, String inviteeIds, long duration, String oldCacheKey) {
        // The next delay is derived from the previous one; a first failure (duration 0) waits
        // 60000 ms.
        long delayMs = manager.calcRetryDelay(duration);
        String cacheKey = null;
        // Reusing the old key makes a repeated failure overwrite its own cache entry instead of
        // adding a second one.
        if (oldCacheKey == null) {
            cacheKey = manager.newCacheKey(platform);
        } else {
            cacheKey = oldCacheKey;
        }

        // The stored "duration" is the new delay, so the next replay passes it back in and the
        // wait keeps growing.
        String params = manager.buildInvitePayload(platform, userId, gameUserId, serverId, requestId, inviteeIds, delayMs, cacheKey);
        // If building the JSON fails, the cache is left unchanged, but the retry message is still
        // posted.
        if (!StringUtil.isEmpty(params)) {
            manager.cache.saveString(cacheKey, params);
        }

        // Message what 1 carries the cache key as its obj and is delivered after delayMs.
        manager.handler.sendMessageDelayed(manager.handler.obtainMessage(1, cacheKey), delayMs);
    }
}
