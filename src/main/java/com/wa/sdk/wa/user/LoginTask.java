/*
 * Performs one SDK login as an Android AsyncTask. requestLogin runs off the main thread, signs and
 * posts the credentials to the /v2/init.do endpoint, and turns the reply into a WALoginResult.
 * onLoginResult then runs on the main thread to act on it. On success it persists the result
 * through the manager's store, sets the global user id, tracks a login event, resumes payment
 * reporting, and notifies the callback and the push component; any other code goes only to the
 * callback's onError.
 */
package com.wa.sdk.wa.user;

import android.content.Context;
import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.pay.PayReportManager;

import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, Void, WALoginResult> {
    /**
     * Shared with LoginManager: its store, appContext and push fields are used after the request
     * completes.
     */
    final LoginManager manager;
    private WACallback callback;

    public LoginTask(LoginManager manager, WACallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    protected WALoginResult doInBackground(String... params) {
        return requestLogin(params);
    }

    @Override
    protected void onPostExecute(WALoginResult result) {
        onLoginResult(result);
    }


    protected WALoginResult requestLogin(String... params) {
        WALoginResult result = new WALoginResult();
        // Fewer than three values means there is no platform, so no request is made and a 400
        // result with Parameters error is returned.
        if (params != null && params.length >= 3) {
            String waSdkUserId = params[0];
            String waSdkToken = params[1];
            String platform = params[2];
            String cpsChannel = WASdkProperties.getInstance().getChannel();
            String puserId = params.length > 3 ? params[3] : "";
            String puserToken = params.length > 4 ? params[4] : "";
            String extInfo = "";
            if (params.length > 5) {
                extInfo = StringUtil.isEmpty(params[5]) ? "" : params[5];
            }

            // The MD5 input is a plain concatenation in this order: app id, app key, login flow
            // type, SDK version, client id, platform, platform token. The WA token and WA user id
            // follow only when both are present, and the channel only when non-empty. The same
            // conditions decide which fields go into paramMap below, so the two must change
            // together.
            StringBuilder signString = new StringBuilder();
            signString.append(WASdkProperties.getInstance().getSdkAppId()).append(
                    WASdkProperties.getInstance().getSdkAppKey()).append(
                    WASdkProperties.getInstance().getLoginFlowType()).append(
                    SdkVersion.sdkVersion).append(
                    WASdkProperties.getInstance().getClientId()).append(
                    platform).append(
                    puserToken);
            if (!StringUtil.isEmpty(waSdkUserId) && !StringUtil.isEmpty(waSdkToken)) {
                signString.append(waSdkToken).append(waSdkUserId);
            }
            if (!StringUtil.isEmpty(cpsChannel)) {
                signString.append(cpsChannel);
            }

            // If MD5 is unavailable, the sign stays null and is still put into the request as
            // osign.
            String sign = null;
            try {
                sign = WAUtil.getMD5Hex(signString.toString());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(SdkConstants.sdkName, "WASdkLogin--Get sign string failed: " + LogUtil.getStackTrace(e));
            }
            LogUtil.d(SdkConstants.sdkName, "WASdkLogin--sign:" + sign);
            // A TreeMap keeps the request parameters sorted by key name.
            SortedMap<String, String> paramMap = new TreeMap<String, String>();
            paramMap.put("appId", WASdkProperties.getInstance().getSdkAppId());
            paramMap.put("clientId", WASdkProperties.getInstance().getClientId());
            paramMap.put("os", WASdkProperties.getInstance().getOS());
            paramMap.put("sdkVer", SdkVersion.sdkVersion);
            paramMap.put("bindType", String.valueOf(WASdkProperties.getInstance().getLoginFlowType()));
            paramMap.put("platform", platform);
            paramMap.put("puserId", puserId);
            paramMap.put("accessToken", puserToken);
            if (!StringUtil.isEmpty(waSdkUserId) && !StringUtil.isEmpty(waSdkToken)) {
                paramMap.put("userId", waSdkUserId);
                paramMap.put("ghwToken", waSdkToken);
            }
            if (!StringUtil.isEmpty(cpsChannel)) {
                paramMap.put("cpsChannel", cpsChannel);
            }
            paramMap.put("extInfo", extInfo);
            paramMap.put("osign", sign);

            try {
                HttpResult<String> response = HttpRequest.httpPostRequest(
                        SdkConstants.sdkName,
                        WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/init.do",
                        paramMap
                );
                String responseData = response.getResponseData();

                // There are two levels of status: the HTTP code, then a code field in the JSON
                // body; only 200 on both counts as success.
                if (HttpURLConnection.HTTP_OK == response.getResponseCode()) {
                    JSONObject jsonObject = new JSONObject(responseData);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg", null);
                    result.setCode(code);
                    if (HttpURLConnection.HTTP_OK == code) {
                        result.setMessage(msg == null ? "Get data success" : msg);
                        result.setUserId(jsonObject.optString("userId"));
                        result.setToken(jsonObject.optString("token"));
                        // When the caller supplied no platform user id, the one returned by the
                        // server is used instead, while the platform token is echoed from the
                        // request.
                        result.setPlatformUserId(StringUtil.isEmpty(puserId) ? jsonObject.optString("puserId") : puserId);
                        result.setPlatformToken(puserToken);
                        result.setPlatform(platform);
                        // isBindMobile and isFirstLogin arrive as integers, and only 1 means true;
                        // absent values read as 0.
                        result.setBindMobile(1 == jsonObject.optInt("isBindMobile", 0));
                        result.setFirstLogin(1 == jsonObject.optInt("isFirstLogin", 0));
                        result.setUserStatus(jsonObject.optInt("userStatus"));
                        result.setLoginRna(jsonObject.optInt("loginRna"));
                        result.setPaymentRna(jsonObject.optInt("paymentRna"));
                    } else {
                        result.setMessage(msg == null ? "Http request error: " + code : msg);
                    }
                } else {

                    // A non-200 HTTP reply is still parsed as JSON; a body that is not JSON throws
                    // and lands in the catch below.
                    JSONObject jsonObject = new JSONObject(responseData);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg", null);
                    result.setCode(code);
                    result.setMessage(msg == null ? "http request error: " + code : msg);
                }
            } catch (Exception e) {
                // Network, parse and any other exceptions all collapse into code 400, with the
                // exception text as the message.
                result.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
                result.setMessage(e.toString());
                LogUtil.e(SdkConstants.sdkName, "WASdkLogin--error: " + LogUtil.getStackTrace(e));
            }
        } else {
            result.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
            result.setMessage("Parameters error");
            LogUtil.e(SdkConstants.sdkName, "WASdkLogin--Parameters error");
        }
        return result;
    }


    protected void onLoginResult(WALoginResult result) {
        // Skipped entirely if the task was cancelled, so neither the store nor the callback sees a
        // late result.
        super.onPostExecute(result);
        if (!isCancelled()) {
            switch (result.getCode()) {
                case HttpURLConnection.HTTP_OK: {
                    // Saving happens before the callback, so code in onSuccess already reads the
                    // new session from the store.
                    this.manager.store.saveLoginResult(result);
                    WASdkProperties.getInstance().setUserId(result.getUserId());
                    // Tracking and payment reporting need a live context. If the weakly held
                    // context was collected, they are skipped, but the callback and push still
                    // run.
                    Context context = (Context) manager.appContext.get();
                    if(context!=null) {
                        WAEvent loginEvent = new WAEvent.Builder()
                                .setDefaultEventName("ghw_login")
                                .build();
                        loginEvent.track(context);

                        PayReportManager.getInstance().init(context);
                        PayReportManager.getInstance().resumeReport();
                    }

                    if (callback != null) {
                        callback.onSuccess(HttpURLConnection.HTTP_OK, result.getMessage(), result);
                    }
                    if(manager.push !=null) {
                        manager.push.onLoginSuccess(result);
                    }
                    break;
                }
                default: {
                    if (callback != null) {
                        callback.onError(result.getCode(), result.getMessage(), null, null);
                    }
                    break;
                }
            }
        }
    }
}
