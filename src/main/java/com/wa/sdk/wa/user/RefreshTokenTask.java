/*
 * Renews the stored WA token as an Android AsyncTask. requestRefresh runs in the background and
 * posts the user id and current token, signed, to /v2/refresh_token.do. onRefreshResult then runs
 * on the main thread and saves the new token through the manager's store.
 * LoginManager.refreshToken supplies the id and token from the store, and the result is saved only
 * if the global user id still matches the one the request was made for.
 */
package com.wa.sdk.wa.user;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;

import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class RefreshTokenTask extends AsyncTask<String, Void, WALoginResult> {
    final LoginManager manager;
    private WACallback callback;

    public RefreshTokenTask(LoginManager manager, WACallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    protected WALoginResult doInBackground(String... params) {
        return requestRefresh(params);
    }

    @Override
    protected void onPostExecute(WALoginResult result) {
        onRefreshResult(result);
    }


    protected WALoginResult requestRefresh(String... params) {
        WALoginResult result = new WALoginResult();
        // Both the user id and the token are required; with fewer values, a 400 Parameters error
        // is returned without a request.
        if (params != null && params.length >= 2) {
            String userId = params[0];
            String userToken = params[1];

            // The MD5 input order is app id, app key, SDK version, client id, token, user id. An
            // empty stored id or token is still concatenated and sent, whereas LoginTask leaves
            // them out when empty.
            StringBuilder signString = new StringBuilder();
            signString.append(WASdkProperties.getInstance().getSdkAppId()).append(
                    WASdkProperties.getInstance().getSdkAppKey()).append(
                    SdkVersion.sdkVersion).append(
                    WASdkProperties.getInstance().getClientId()).append(
                    userToken).append(
                    userId
            );
            // A missing MD5 algorithm leaves sign null, which is still sent as osign.
            String sign = null;
            try {
                sign = WAUtil.getMD5Hex(signString.toString());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(SdkConstants.sdkName, "WASdkLogin--Get sign string failed: " + LogUtil.getStackTrace(e));
            }
            LogUtil.d(SdkConstants.sdkName, "WASdkLogin--sign:" + sign);
            SortedMap<String, String> paramMap = new TreeMap<String, String>();
            paramMap.put("appId", WASdkProperties.getInstance().getSdkAppId());
            paramMap.put("clientId", WASdkProperties.getInstance().getClientId());
            paramMap.put("os", WASdkProperties.getInstance().getOS());
            paramMap.put("sdkVer", SdkVersion.sdkVersion);
            paramMap.put("userId", userId);
            paramMap.put("ghwToken", userToken);
            paramMap.put("osign", sign);

            try {
                HttpResult<String> response = HttpRequest.httpPostRequest(
                        SdkConstants.sdkName,
                        WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/refresh_token.do",
                        paramMap
                );
                String responseData = response.getResponseData();

                if (HttpURLConnection.HTTP_OK == response.getResponseCode()) {
                    JSONObject jsonObject = new JSONObject(responseData);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg", null);
                    result.setCode(code);
                    // The user id is copied from the request, not from the reply, so
                    // onRefreshResult can compare it with the current login.
                    result.setUserId(userId);
                    if (HttpURLConnection.HTTP_OK == code) {
                        result.setMessage(msg == null ? "Refresh token success" : msg);
                        // The renewed token is read from the ghwToken field; an absent field
                        // yields an empty string.
                        result.setToken(jsonObject.optString("ghwToken"));
                    } else {
                        result.setMessage(msg == null ? "Refresh token error: " + code : msg);
                    }
                } else {
                    // Non-200 HTTP bodies are parsed as JSON too; a non-JSON body throws and is
                    // reported as 400 by the catch below.
                    JSONObject jsonObject = new JSONObject(responseData);

                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg", null);
                    result.setCode(code);
                    result.setMessage(msg == null ? "Refresh token error: " + code : msg);
                }
            } catch (Exception e) {
                result.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
                result.setMessage(e.toString());
                LogUtil.e(SdkConstants.sdkName, "WASdkLogin--Refresh token error: " + LogUtil.getStackTrace(e));
            }
        } else {
            result.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
            result.setMessage("Parameters error");
            LogUtil.e(SdkConstants.sdkName, "WASdkLogin--Parameters error");
        }
        return result;
    }


    protected void onRefreshResult(WALoginResult result) {
        super.onPostExecute(result);
        // A cancelled task delivers nothing and saves nothing.
        if (!isCancelled()) {
            switch (result.getCode()) {
                case HttpURLConnection.HTTP_OK: {
                    // Rejects replies that belong to another login. For example, a refresh started
                    // for user A whose reply arrives after user B logged in is reported as a 400
                    // error, and the token is not saved.
                    if (WASdkProperties.getInstance().getUserId().equals(result.getUserId())) {
                        // Only the WA id and token are rewritten; the platform, platform session
                        // and real-name values in the store stay as they were.
                        this.manager.store.saveWaSession(result.getUserId(), result.getToken());
                        if (callback != null) {
                            callback.onSuccess(HttpURLConnection.HTTP_OK, result.getMessage(), result);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(HttpURLConnection.HTTP_BAD_REQUEST, "Refresh token error: userId changed", null, null);
                        }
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
