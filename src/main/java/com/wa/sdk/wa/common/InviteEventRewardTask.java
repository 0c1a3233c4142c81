/*
 * Sends one invite-event reward claim to the server off the main thread and reports the outcome to
 * a callback on the main thread. The constructor captures the invitee's user, game user and server
 * ids from the SDK properties. doInBackground signs and posts the request and turns every outcome
 * into a WAResult whose code is 200 or 400. onPostExecute then hands that result to
 * dispatchResult.
 */
package com.wa.sdk.wa.common;

import android.os.AsyncTask;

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

class InviteEventRewardTask extends AsyncTask<String, Integer, WAResult<String>> {
    private String inviteeUserId;
    private String inviteeGameUserId;
    private String inviteeServerId;
    private String platform;
    private String eventName;
    private long eventTime;
    private WACallback callback;
    final InviteRewardManager manager;

    public InviteEventRewardTask(InviteRewardManager manager, String platform, String eventName, long eventTime, WACallback callback) {
        this.manager = manager;
        // The ids are read when the task is built, on the caller's thread. A login or server
        // switch after that point and before the task runs does not change what is claimed.
        this.inviteeUserId = WASdkProperties.getInstance().getUserId();
        this.inviteeGameUserId = WASdkProperties.getInstance().getGameUserId();
        this.inviteeServerId = WASdkProperties.getInstance().getServerId();
        this.platform = platform;
        this.eventName = eventName;
        this.eventTime = eventTime;
        this.callback = callback;
    }

    @Override
    protected WAResult<String> doInBackground(String... params) {
        return this.requestInviteEventReward(params);
    }

    @Override
    protected void onPostExecute(WAResult<String> result) {
        this.dispatchResult(result);
    }

    protected WAResult<String> requestInviteEventReward(String... strings) {
        WAResult result = new WAResult();

        // The fields are concatenated with no separators and hashed to MD5 hex, which is sent as
        // osign. The app key is part of the hash but is not among the posted params. The event
        // name sits where the install claim puts the access token and invite ids.
        String signSource =
                WASdkProperties.getInstance().getSdkAppId() +
                WASdkProperties.getInstance().getSdkAppKey() +
                SdkVersion.sdkVersion +
                WASdkProperties.getInstance().getClientId() +
                this.inviteeUserId +
                this.inviteeServerId +
                this.inviteeGameUserId +
                this.eventName +
                this.platform;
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

        // TreeMap keeps the posted fields sorted by key. The signature does not depend on this
        // order, since it is computed from signSource.
        SortedMap params = new TreeMap();
        params.put("appId", WASdkProperties.getInstance().getSdkAppId());
        params.put("clientId", WASdkProperties.getInstance().getClientId());
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("sdkVer", SdkVersion.sdkVersion);
        params.put("inviteeUserId", this.inviteeUserId);
        params.put("inviteeServerId", this.inviteeServerId);
        params.put("inviteeGameUserId", this.inviteeGameUserId);
        params.put("platform", this.platform);
        params.put("eventName", this.eventName);
        params.put("osign", sign);

        try {
            HttpResult response = HttpRequest.httpPostRequest(
                    SdkConstants.sdkName,
                    WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/invite_reward.do",
                    params
            );
            String responseData = (String)response.getResponseData();
            LogUtil.d(SdkConstants.sdkName, "WASdkInviteReward--Invite event reward response:" + responseData);
            JSONObject jsonObject;
            // Status is checked at two levels: the HTTP status first, then the code field in the
            // JSON body. optInt yields 0 when code is absent, so a 200 response with body
            // {"msg":"ok"} is reported as 400 with message ok.
            if (HttpURLConnection.HTTP_OK == response.getResponseCode()) {
                jsonObject = new JSONObject(responseData);
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("msg", null);
                if (HttpURLConnection.HTTP_OK == code) {
                    result.setCode(HttpURLConnection.HTTP_OK);
                    if (message == null)
                        message = "Invite event reward http request success";
                    result.setMessage(message);
                } else {
                    result.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
                    if (message == null)
                        message = "Invite event reward http request error";
                    result.setMessage(message);
                }
            } else {
                // Error bodies are also parsed as JSON. A body that is not JSON throws
                // JSONException, which the catch below turns into a 400 carrying the exception
                // text.
                jsonObject = new JSONObject(responseData);
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("msg", null);
                result.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
                if (message == null) {
                    message = "Invite event reward http request error: " + code;
                }

                result.setMessage(message);
            }
        } catch (IOException | JSONException ex) {
            result.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
            result.setMessage(ex.toString());
            LogUtil.e(SdkConstants.sdkName, "WASdkInviteReward--Invite event reward error: " + LogUtil.getStackTrace(ex));
        }

        return result;
    }

    /**
     * Runs on the main thread once the request finishes, and delivers nothing if the task was
     * cancelled. Only code 200 reaches onSuccess; 400 and any other code reach onError, reported
     * as 400. A null callback is skipped silently.
     */
    protected void dispatchResult(WAResult<String> result) {
        super.onPostExecute(result);
        if (!this.isCancelled()) {
            switch (result.getCode()) {
                case HttpURLConnection.HTTP_OK:
                    if (this.callback != null) {
                        this.callback.onSuccess(HttpURLConnection.HTTP_OK, result.getMessage(), result);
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
