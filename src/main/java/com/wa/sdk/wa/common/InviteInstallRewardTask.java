/*
 * Posts a signed install-reward claim off the main thread and, when the server accepts it, marks
 * in shared preferences that this platform user was rewarded. The constructor captures the
 * invitee's ids from the SDK properties along with the token and invite ids. doInBackground
 * performs the POST, and onPostExecute passes the resulting WAResult to dispatchResult on the main
 * thread. The manager supplies both the context for the preferences and the key under which the
 * rewarded flag is stored.
 */
package com.wa.sdk.wa.common;

import android.content.Context;
import android.os.AsyncTask;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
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

/**
 * Claims the install reward for the given invite ids. It signs with the access token and invite
 * ids, where the event task signs with the event name. On success it also records locally that
 * this platform user was rewarded.
 */
class InviteInstallRewardTask extends AsyncTask<String, Integer, WAResult<String>> {
    private String inviteeUserId;
    private String inviteeGameUserId;
    private String inviteeServerId;
    private String platform;
    private String platformUserId;
    private long eventTime;
    private String accessToken;
    private String inviteIds;
    private WACallback callback;
    final InviteRewardManager manager;

    public InviteInstallRewardTask(InviteRewardManager manager, String platform, String platformUserId, String accessToken, String inviteIds, long eventTime, WACallback callback) {
        this.manager = manager;
        // These ids are captured at construction, so the claim uses the identity that was current
        // when the task was created rather than when it runs.
        this.inviteeUserId = WASdkProperties.getInstance().getUserId();
        this.inviteeGameUserId = WASdkProperties.getInstance().getGameUserId();
        this.inviteeServerId = WASdkProperties.getInstance().getServerId();
        this.platform = platform;
        this.platformUserId = platformUserId;
        this.eventTime = eventTime;
        this.accessToken = accessToken;
        this.inviteIds = inviteIds;
        this.callback = callback;
    }

    @Override
    protected WAResult<String> doInBackground(String... params) {
        return this.requestInviteInstallReward(params);
    }

    @Override
    protected void onPostExecute(WAResult<String> result) {
        this.dispatchResult(result);
    }

    protected WAResult<String> requestInviteInstallReward(String... strings) {
        WAResult result = new WAResult();

        // The field order must match what the server verifies. Fields are joined with no
        // separator, and the app key is signed but never sent. platformUserId is neither signed nor
        // sent here; it is used only for the local rewarded flag.
        String signSource =
                WASdkProperties.getInstance().getSdkAppId()
                        + WASdkProperties.getInstance().getSdkAppKey()
                        + SdkVersion.sdkVersion
                        + WASdkProperties.getInstance().getClientId()
                        + this.inviteeUserId
                        + this.inviteeServerId
                        + this.inviteeGameUserId
                        + this.accessToken
                        + this.inviteIds
                        + this.platform;
        String sign = null;
        try
        {
            sign = WAUtil.getMD5Hex(signSource);
        }
        catch (NoSuchAlgorithmException ex)
        {
            LogUtil.e(SdkConstants.sdkName, "WASdkInviteReward--Get sign string failed: " + LogUtil.getStackTrace(ex));
        }

        LogUtil.d(SdkConstants.sdkName, "WASdkInviteReward--sign:" + sign);

        // TreeMap orders the posted fields by key. osign carries the MD5 hex of signSource
        // computed above.
        SortedMap params = new TreeMap();
        params.put("appId", WASdkProperties.getInstance().getSdkAppId());
        params.put("clientId", WASdkProperties.getInstance().getClientId());
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("sdkVer", SdkVersion.sdkVersion);
        params.put("inviteeUserId", this.inviteeUserId);
        params.put("inviteeGameUserId", this.inviteeGameUserId);
        params.put("inviteeServerId", this.inviteeServerId);
        params.put("platform", this.platform);
        params.put("accessToken", this.accessToken);
        params.put("inviteIds", this.inviteIds);
        params.put("osign", sign);

        try {
            HttpResult response = HttpRequest.httpPostRequest(
                    SdkConstants.sdkName,
                    WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/invite_install.do",
                    params
            );
            String responseData = (String)response.getResponseData();
            LogUtil.d(SdkConstants.sdkName, "WASdkInviteReward--Invite reward response:" + responseData);
            JSONObject jsonObject;
            // Success requires both HTTP 200 and body code 200. Unlike the event task, a 200
            // response with another body code keeps that code: body {"code":500} gives result code
            // 500 with the default error message. dispatchResult still sends that result to
            // onError as 400.
            if (HttpURLConnection.HTTP_OK == response.getResponseCode()) {
                jsonObject = new JSONObject(responseData);
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("msg", null);
                if (HttpURLConnection.HTTP_OK == code) {
                    result.setCode(HttpURLConnection.HTTP_OK);
                    if (message == null)
                        message = "Invite reward http request success";
                    result.setMessage(message);
                } else {
                    result.setCode(code);
                    if (message == null)
                        message = "Invite reward http request error";
                    result.setMessage(message);
                }
            } else {
                // Non-200 HTTP responses are read as JSON for msg and code. When msg is absent,
                // the body code is appended, so a 503 with body {"code":7} gives "Invite reward
                // http request error: 7".
                jsonObject = new JSONObject(responseData);
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("msg", null);
                result.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
                if (message == null) {
                    message = "Invite reward http request error: " + code;
                }

                result.setMessage(message);
            }
        } catch (IOException | JSONException ex) {
            result.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
            result.setMessage(ex.toString());
            LogUtil.e(SdkConstants.sdkName, "WASdkInviteReward--Invite reward error: " + LogUtil.getStackTrace(ex));
        }

        return result;
    }

    /**
     * Callbacks are skipped entirely if the task was cancelled. Every code other than 200 goes to
     * onError reported as 400, and a null callback is skipped without error.
     */
    protected void dispatchResult(WAResult<String> result) {
        super.onPostExecute(result);
        if (!this.isCancelled()) {
            switch (result.getCode()) {
                case HttpURLConnection.HTTP_OK:
                    if (this.callback != null) {
                        this.callback.onSuccess(HttpURLConnection.HTTP_OK, result.getMessage(), result);
                    }

                    // The rewarded flag is written only after onSuccess returns, so code inside
                    // the callback still sees the old value. If the manager's context reference
                    // yields null, the flag is not saved and the reward is not recorded locally.
                    Context context = (Context)this.manager.contextRef.get();
                    if (context != null) {
                        WASharedPrefHelper.newInstance(context, "wa_sdk_config").saveBoolean(
                            this.manager.getAlreadyRewardedKey(this.platform, this.platformUserId),
                            true
                        );
                    }
                    break;
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    if (this.callback != null) {
                        this.callback.onError(HttpURLConnection.HTTP_BAD_REQUEST, result.getMessage(), result, null);
                    }
                    break;
                default:
                    if (this.callback != null) {
                        this.callback.onError(HttpURLConnection.HTTP_BAD_REQUEST, result.getMessage(), result, null);
                    }
                    break;
            }

        }
    }
}
