/*
 * Fetches the list of login methods that the server offers, off the main thread, and hands it to
 * WASdkLoginManager and an optional callback. doInBackground runs requestLoginTypes, which signs
 * the request, posts it and turns the JSON reply into a LoginTypeResult. onPostExecute and
 * onCancelled both route to deliverResult on the main thread. Only a result whose code is 200 is
 * stored in the manager, replacing its previous types; any other code goes to onError, and a
 * cancelled task goes to onCancel.
 */
package com.wa.sdk.wa.user;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.user.model.LoginType;
import com.wa.sdk.wa.user.model.LoginTypeResult;

import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

class LoginTypeTask extends AsyncTask<String, Void, LoginTypeResult> {
    final WASdkLoginManager manager;
    /**
     * May be null; every use of it below is guarded.
     */
    private WACallback callback;

    public LoginTypeTask(WASdkLoginManager manager, WACallback callback) {
        super();
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * Never returns null: failures come back as a result carrying a message rather than as a
     * thrown exception.
     */
    protected LoginTypeResult requestLoginTypes(String... args) {
        int responseCode;
        LoginTypeResult loginTypeResult = new LoginTypeResult();

        // The osign is the MD5 hex of app id, app key, SDK version and client id joined with no
        // separators in this order, so reordering these appends changes the signature.
        StringBuilder osign = new StringBuilder();
        osign.append(WASdkProperties.getInstance().getSdkAppId())
            .append(WASdkProperties.getInstance().getSdkAppKey())
            .append(SdkVersion.sdkVersion)
            .append(WASdkProperties.getInstance().getClientId());


        HttpResult<String> result;

        String sign = null;
        try {
            sign = WAUtil.getMD5Hex(osign.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.sdkName, "WASdkLogin type--Get sign string failed: " + LogUtil.getStackTrace(e));
        }

        LogUtil.d(SdkConstants.sdkName, "WASdkLogin type--sign:" + sign);
        // TreeMap keeps the request parameters sorted by key name.
        SortedMap params = new TreeMap();
        params.put("appId", WASdkProperties.getInstance().getSdkAppId());
        params.put("clientId", WASdkProperties.getInstance().getClientId());
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("sdkVer", SdkVersion.sdkVersion);
        params.put("osign", sign);

        try {
            result = HttpRequest.httpPostRequest(SdkConstants.sdkName, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/login_way.do", params);

            String resultText = result.getResponseData();
            LogUtil.d(SdkConstants.sdkName, "WASdkLogin type--response data:" + resultText);
            responseCode = result.getResponseCode();
            // The HTTP status and the body's "code" are checked separately, so a 200 response can
            // still carry an error code in its body, which becomes the result code and message.
            if (HttpURLConnection.HTTP_OK == responseCode) {
                JSONObject jsonObject = new JSONObject(resultText);
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("msg", null);
                loginTypeResult.setCode(code);
                if (HttpURLConnection.HTTP_OK == code) {
                    if (message == null) {
                        message = "Get data success";
                    }
                    loginTypeResult.setMessage(message);
                    // "size" is stored as sent and is not compared with the number of entries
                    // actually added.
                    int size = jsonObject.optInt("size", 0);
                    loginTypeResult.setSize(size);

                    JSONArray dataArray = jsonObject.optJSONArray("data");
                    JSONObject typeObj;
                    String platform;
                    // Entries that are not objects or have an empty platform are skipped, and the
                    // rest keep array order; e.g. data
                    // [{"platform":"GUEST","logoUrl":""},{"platform":""}] yields one LoginType.
                    if (dataArray != null) {
                        for (int i = 0; i< dataArray.length(); i++) {
                            typeObj = dataArray.optJSONObject(i);
                            if (typeObj != null) {
                                platform = typeObj.optString("platform");
                                if (!StringUtil.isEmpty(platform)) {
                                    loginTypeResult.addLoginType(new LoginType(platform, typeObj.optString("logoUrl")));
                                }
                            }
                        }
                    }
                } else {
                    if (message == null) {
                        message = "Http request error: " + code;
                    }
                    loginTypeResult.setMessage(message);
                }
            } else {
                // The body of a non-200 response is still parsed as JSON, and whatever its code,
                // the result code ends as 400, so deliverResult reports an error; e.g. HTTP 500
                // with {"code":1001} gives code 400 and message "http request error: 1001".
                JSONObject jsonObject = new JSONObject(resultText);
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("msg", null);
                loginTypeResult.setCode(code);
                loginTypeResult.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
                if (message == null) {
                    message = "http request error: " + code;
                }
                loginTypeResult.setMessage(message);
            }

        } catch (Exception e) {
            // Any network or JSON failure lands here: the message becomes the exception text and
            // the code keeps whatever was set before the failure.
            loginTypeResult.setMessage(e.toString());
            LogUtil.e(SdkConstants.sdkName, "WASdkLogin type--error: " + LogUtil.getStackTrace(e));
        }


        return loginTypeResult;
    }

    /**
     * Runs on the main thread for both completion and cancellation; on cancel the result is
     * ignored and only onCancel is called.
     */
    protected void deliverResult(LoginTypeResult result) {
        super.onPostExecute(result);
        if (isCancelled()) {
            if(callback != null) {
                callback.onCancel();
            }

        } else {
            if (HttpURLConnection.HTTP_OK == result.getCode()) {
                // Only success replaces the manager's stored types; errors leave the earlier list
                // in place.
                manager.setLoginTypes(result.getItems());
                if (callback != null) {
                    callback.onSuccess(result.getCode(), result.getMessage(), result);
                }
            } else {
                if (callback != null) {
                    callback.onError(result.getCode(), result.getMessage(), result, null);
                }
            }
        }
    }

    @Override
    protected LoginTypeResult doInBackground(String... params) {
        return requestLoginTypes(params);
    }

    @Override
    protected void onPostExecute(LoginTypeResult result) {
        deliverResult(result);
    }

    @Override
    protected void onCancelled(LoginTypeResult result) {
        deliverResult(result);
    }
}
