/*
 * Unbinds a third-party platform account from the logged-in WA account as an Android AsyncTask.
 * unbindAccount runs in the background: it takes the user id from the global SDK properties and
 * the token from the AccountManager's store, signs the request and posts it to /v2/disbind.do.
 * deliverResult then passes the outcome to the callback on the main thread. Only a server code of
 * 200 reaches onSuccess; everything else, including not being logged in, goes to onError.
 */
package com.wa.sdk.wa.user;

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

class UnbindAccountTask extends AsyncTask<String, Void, WAResult> {
    /**
     * Only its store field is used here, to read the current WA token.
     */
    final AccountManager userHost;
    private WACallback callback;

    public UnbindAccountTask(AccountManager userHost, WACallback callback) {
        this.userHost = userHost;
        this.callback = callback;

    }

    @Override
    protected WAResult doInBackground(String... params) {
        return unbindAccount(params);
    }

    @Override
    protected void onPostExecute(WAResult result) {
        deliverResult(result);
    }


    protected WAResult unbindAccount(String... params) {
        WAResult result = new WAResult();
        // Expects the platform, then the platform user id; fewer values give a 400 Parameters
        // error.
        if (params != null && params.length >= 2) {
            String platform = params[0];
            String puserId = params[1];

            String waSdkUserId = WASdkProperties.getInstance().getUserId();
            String waSdkToken = this.userHost.store.getToken();
            // Both a global user id and a stored token must be non-empty; otherwise nothing is
            // sent and code -202 is returned.
            if (!StringUtil.isEmpty(waSdkUserId) && !StringUtil.isEmpty(waSdkToken)) {
                // The MD5 input order differs from the login and refresh tasks: app id, app key,
                // client id, token, platform, platform user id, SDK version, user id.
                StringBuilder signString = new StringBuilder();
                signString.append(WASdkProperties.getInstance().getSdkAppId())
                        .append(WASdkProperties.getInstance().getSdkAppKey())
                        .append(WASdkProperties.getInstance().getClientId())
                        .append(waSdkToken)
                        .append(platform)
                        .append(puserId)
                        .append(SdkVersion.sdkVersion)
                        .append(waSdkUserId);

                String sign = null;
                try {
                    sign = WAUtil.getMD5Hex(signString.toString());
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                LogUtil.d(SdkConstants.sdkName, "WAAccountManager--Unbind account/sign:" + sign);
                SortedMap<String, String> paramMap = new TreeMap<String, String>();
                paramMap.put("appId", WASdkProperties.getInstance().getSdkAppId());
                paramMap.put("clientId", WASdkProperties.getInstance().getClientId());
                paramMap.put("os", WASdkProperties.getInstance().getOS());
                paramMap.put("sdkVer", SdkVersion.sdkVersion);
                paramMap.put("userId", waSdkUserId);
                paramMap.put("ghwToken", waSdkToken);
                paramMap.put("platform", platform);
                // The parameter key here is pUserId with a capital U, unlike puserId in LoginTask.
                paramMap.put("pUserId", puserId);
                paramMap.put("osign", sign);

                try {
                    HttpResult<String> response = HttpRequest.httpPostRequest(SdkConstants.sdkName, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/disbind.do", paramMap);

                    String responseData = response.getResponseData();
                    LogUtil.d(SdkConstants.sdkName, "WAAccountManager--Unbind account/response data:" + responseData);

                    if (HttpURLConnection.HTTP_OK == response.getResponseCode()) {
                        JSONObject jsonObject = new JSONObject(responseData);
                        int code = jsonObject.optInt("code");
                        // optString without a default returns an empty string for a missing msg,
                        // which is why isEmpty rather than a null check picks the fallback
                        // message.
                        String msg = jsonObject.optString("msg");

                        result.setCode(code);
                        if (HttpURLConnection.HTTP_OK == code) {
                            result.setMessage(StringUtil.isEmpty(msg) ? "Unbind account success" : msg);
                        } else {
                            result.setMessage(StringUtil.isEmpty(msg) ? "Unbind account failed" : msg);
                        }
                    } else {

                        JSONObject jsonObject = new JSONObject(responseData);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        // In this branch only the message is set, with the server code in the
                        // text. For example, code 500 with msg busy gives "Unbind account error:
                        // 500---busy", and since setCode is not called, deliverResult sees
                        // whatever code a new WAResult holds.
                        result.setMessage("Unbind account error: " + code + (StringUtil.isEmpty(msg) ? "" : ("---" + msg)));
                    }
                } catch (IOException e) {
                    result.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
                    result.setMessage(e.toString());
                    e.printStackTrace();
                } catch (JSONException e) {
                    result.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
                    result.setMessage(e.toString());
                    e.printStackTrace();
                }
            } else {
                result.setCode(-202);
                result.setMessage("Not loginAccount yet");
            }

        } else {
            result.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
            result.setMessage("Parameters error");
        }
        return result;
    }


    protected void deliverResult(WAResult result) {
        super.onPostExecute(result);
        // Nothing reaches the callback if the task was cancelled.
        if (!isCancelled()) {
            switch (result.getCode()) {
                // A server code of 200 is the only success path; -202, 400 and any other code go
                // to onError with the result's message.
                case HttpURLConnection.HTTP_OK: {
                    if (callback != null) {
                        callback.onSuccess(HttpURLConnection.HTTP_OK, result.getMessage(), result);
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
