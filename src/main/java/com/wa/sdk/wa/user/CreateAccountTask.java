/*
 * Creates an account on the server in a background task and, on success, stores the returned login
 * and reports it as a WINGA login. createAccount signs and posts the request and turns the reply
 * into a WALoginResult. onCreateResult saves that result in AccountManager's store, sets the SDK's
 * current user id and calls the WACallback. When a user id and a stored token are both present,
 * they are signed and sent as well.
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
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;

import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

class CreateAccountTask extends
        AsyncTask<String, Void, WALoginResult> {

    final AccountManager accountManager;
    private WACallback callback;

    public CreateAccountTask(AccountManager manager, WACallback cb) {
        this.accountManager = manager;
        callback = cb;
    }

    @Override
    protected WALoginResult doInBackground(String... params) {
        return createAccount(params);
    }

    @Override
    protected void onPostExecute(WALoginResult result) {
        onCreateResult(result);
    }

    protected WALoginResult createAccount(String... params) {
        WALoginResult result = new WALoginResult();
        // The digest is appId, appKey, SDK version and clientId, followed by token and userId only
        // when both are non-empty. The same check below decides whether userId and ghwToken are
        // posted, so the signed fields match the posted ones.
        StringBuilder sb = new StringBuilder();
        String userId = WASdkProperties.getInstance().getUserId();
        String token = accountManager.store.getToken();
        sb.append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(SdkVersion.sdkVersion)
                .append(WASdkProperties.getInstance().getClientId());
        if(!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(token)){
          sb.append(token).append(userId);
        }
        String osign = null;
        try {
            osign = WAUtil.getMD5Hex(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.sdkName,
                      new StringBuilder("WAAccountManager")
                            .append("--Create account/Get sign string failed: ")
                            .append(LogUtil.getStackTrace(e)).toString());
        }
        LogUtil.d(SdkConstants.sdkName,
                new StringBuilder("WAAccountManager")
                        .append("--Create account/sign:").append(osign)
                        .toString());

        SortedMap<String, Object> createAccountParams = new TreeMap<String, Object>();
        createAccountParams.put("appId", WASdkProperties.getInstance()
                .getSdkAppId());
        createAccountParams.put("clientId", WASdkProperties.getInstance()
                .getClientId());
        createAccountParams.put("os", WASdkProperties.getInstance().getOS());
        createAccountParams.put("sdkVer", SdkVersion.sdkVersion);
        if(!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(token)){
            createAccountParams.put("userId", userId);
            createAccountParams.put("ghwToken", token);
        }
        createAccountParams.put("osign", osign);
        try {
            HttpResult<String> response = HttpRequest
                    .httpPostRequest(SdkConstants.sdkName, WASdkProperties
                            .getInstance().getSdkRequestBaseUrl()
                            + "/v2/new_account.do", createAccountParams);
            String respData = response.getResponseData();
            LogUtil.d(
                    SdkConstants.sdkName,
                    new StringBuilder("WAAccountManager")
                            .append("--Create account/response data:")
                            .append(respData).toString());
            if (200 == response.getResponseCode()) {
                JSONObject jobj = new JSONObject(respData);
                int rsCode = jobj.optInt("code");
                result.setCode(rsCode);
                // With fallback null, rsMsg is null only when msg is absent. The default texts
                // below replace a missing message but not an empty string.
                String rsMsg = jobj.optString("msg", null);
                if (200 == rsCode) {
                    result.setMessage(rsMsg == null ? "Get data success"
                            : rsMsg);
                    // The account's user id and token also fill the platform fields, so the result
                    // reads as a login on platform WINGA with the same id and token.
                    String loginUid = jobj.optString("userId");
                    String loginToken = jobj.optString("token");
                    result.setUserId(loginUid);
                    result.setToken(loginToken);

                    result.setPlatformUserId(loginUid);
                    result.setPlatformToken(loginToken);
                    result.setPlatform("WINGA");
                } else {
                    // Any server code other than 200 collapses to 400 here, keeping only the
                    // message.
                    result.setCode(400);
                    result.setMessage(rsMsg == null ? "Http request error"
                            : rsMsg);
                }

            } else {
                // A non-200 HTTP status also gives 400. With no msg the text shows the code
                // followed by the literal null, for example code 7 gives "http request error:
                // 7--null".
                JSONObject jobj = new JSONObject(respData);
                int rsCode = jobj.optInt("code");
                String rsMsg = jobj.optString("msg", null);
                result.setCode(400);
                result.setMessage(rsMsg == null ? "http request error: "
                        + rsCode + "--" + rsMsg : rsMsg);
            }
        } catch (Exception e) {
            result.setCode(400);
            result.setMessage(e.toString());
            LogUtil.e(SdkConstants.sdkName,
                    new StringBuilder("WAAccountManager")
                            .append("--Create account/error: ")
                            .append(LogUtil.getStackTrace(e)).toString());
        }

        return result;
    }

    /**
     * A cancelled task calls no callback method. On 200 the login is saved and the SDK user id is
     * set before the callback runs, so the new account is already current when the callback sees
     * it.
     */
    protected void onCreateResult(WALoginResult result) {
        // abort if cancelled
        super.onPostExecute(result);
        if (isCancelled()) {
            return;
        }

        // handle result
        switch (result.getCode()) {
        case 200: {
            accountManager.store.saveLoginResult(result);
            WASdkProperties.getInstance().setUserId(result.getUserId());
            if (callback != null) {
                callback.onSuccess(200, result.getMessage(), result);
            }
        }
            break;

        default: {
          if (callback != null) {
              // Failures never carry data, and the code passed is always 400.
              callback.onError(400, result.getMessage(), null, null);
          }
        }
        }
    }

}
