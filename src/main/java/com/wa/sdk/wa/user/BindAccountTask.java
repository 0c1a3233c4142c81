/*
 * Runs one account-binding request off the main thread and reports the outcome to a WABindCallback
 * on the main thread. bindAccount adjusts the platform arguments, signs the request with an MD5
 * digest, posts it and turns the HTTP and JSON reply into a WABindResult whose code drives
 * onBindResult. The task shares AccountManager's bindingTask field: onBindResult and cancelBinding
 * both clear it.
 */
package com.wa.sdk.wa.user;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class BindAccountTask extends
        AsyncTask<String, Void, WABindResult> {

    final AccountManager accountManager;
    private WABindCallback callback;

    public BindAccountTask(AccountManager manager, WABindCallback cb) {
        this.accountManager = manager;
        callback = cb;
    }

    @Override
    protected WABindResult doInBackground(String... params) {
        return bindAccount(params);
    }

    @Override
    protected void onPostExecute(WABindResult result) {
        onBindResult(result);
    }

    /**
     * Reads params as userId, preUserId, prePlatform, platform, accessToken, puserId and an
     * optional extInfo. Fewer than five entries give code 400 and send no request.
     */
    protected WABindResult bindAccount(String... params) {
        WABindResult result = new WABindResult();
        if (params == null || params.length < 5) {
            result.setCode(400);
            result.setMessage("Parameters error");
            return result;
        }
        String userId = params[0];
        String preUserId = params[1];
        String prePlatform = params[2];
        String platform = params[3];
        // the server knows WINGA accounts as GUEST
        if("WINGA".equals(prePlatform)){
          prePlatform = "GUEST";
        }
        int loginFlow = accountManager.store.getLoginFlow();
        // same platform under login flow 2: bind with the current userId
        if(!StringUtil.isEmpty(prePlatform) && prePlatform.equals(platform)
            && loginFlow == 2) {
            preUserId = userId;
        }
        String accessToken = params[4];
        String puserId = params[5];
        // Without a seventh parameter extInfo stays an empty string, so the digest and the posted
        // map carry an empty value rather than null.
        String extInfo = "";
        if (params.length > 6) {
            extInfo = params[6];
        }
        result.setAccessToken(accessToken);
        result.setPlatform(platform);

        // The digest joins appId, appKey, accessToken, clientId, extInfo, ots, platform,
        // prePlatform, preUserId, SDK version and userId in that order. The appKey is signed but
        // never posted, and reordering any part changes the MD5 hex.
        StringBuilder sb = new StringBuilder();
        long ots = WAUtil.getCurrentTimestamp();
        sb.append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(accessToken)
                .append(WASdkProperties.getInstance().getClientId())
                .append(extInfo)
                .append(ots)
                .append(platform).append(prePlatform).append(preUserId)
                .append(SdkVersion.sdkVersion).append(userId);
        String osign = null;
        try {
            osign = WAUtil.getMD5Hex(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        LogUtil.d(SdkConstants.sdkName, new StringBuilder("WAAccountManager")
                .append("--Bind account/sign:").append(osign).toString());

        // The posted preUserId and prePlatform are the values left after the WINGA and login-flow
        // adjustments above.
        SortedMap<String, Object> bindParams = new TreeMap<String, Object>();
        bindParams.put("appId", WASdkProperties.getInstance().getSdkAppId());
        bindParams.put("clientId", WASdkProperties.getInstance().getClientId());
        bindParams.put("os", WASdkProperties.getInstance().getOS());
        bindParams.put("sdkVer", SdkVersion.sdkVersion);
        bindParams.put("ots", ots);
        bindParams.put("userId", userId);
        bindParams.put("preUserId", preUserId);
        bindParams.put("prePlatform", prePlatform);
        bindParams.put("platform", platform);
        bindParams.put("accessToken", accessToken);
        bindParams.put("puserId", puserId);
        bindParams.put("extInfo", extInfo);
        bindParams.put("osign", osign);
        try {
            HttpResult<String> response = HttpRequest.httpPostRequest(
                    SdkConstants.sdkName, WASdkProperties.getInstance()
                            .getSdkRequestBaseUrl()
                            + SdkConstants.bindingPath, bindParams);
            String respData = response.getResponseData();
            LogUtil.d(
                    SdkConstants.sdkName,
                    new StringBuilder("WAAccountManager")
                            .append("--Bind account/response data:")
                            .append(respData).toString());
            // With HTTP 200 the server's own code becomes the result code, and optInt turns a
            // missing code into 0.
            if (200 == response.getResponseCode()) {
                JSONObject jobj = new JSONObject(respData);
                int rsCode = jobj.optInt("code");
                String rsMsg = jobj.optString("msg");

                result.setCode(rsCode);
                if (200 == rsCode) {
                    result.setMessage(StringUtil.isEmpty(rsMsg) ? "Binding account success" : rsMsg);
                    result.setPlatformUserId(jobj.optString("puserId"));
                }else {
                    result.setMessage( StringUtil.isEmpty(rsMsg) ? "Binding account failed" : rsMsg);
                }

            } else {
                // Any non-200 HTTP status becomes code 400. The server's code appears only in the
                // fallback message used when msg is empty.
                JSONObject jobj = new JSONObject(respData);
                int rsCode = jobj.optInt("code");
                String rsMsg = jobj.optString("msg");
                result.setCode(400);
                result.setMessage(StringUtil.isEmpty(rsMsg) ? "Bidding account error: "
                        + rsCode + "--" + rsMsg : rsMsg);
            }
        } catch (IOException | JSONException e) {
            // Network and parse failures both end as code 400 with the exception's text as the
            // message.
            result.setCode(400);
            result.setMessage(e.toString());
            e.printStackTrace();
        }

        return result;
    }

    protected void onBindResult(WABindResult result) {
        // abort if cancelled
        super.onPostExecute(result);
        if (isCancelled()) {
            accountManager.bindingTask = null;
            return;
        }

        // handle result
        switch (result.getCode()) {
        // On success the callback gets the WABindResult itself, carrying the access token, the
        // platform and the returned platform user id.
        case 200: {
            // call back bindAccount success
            if (callback != null) {
                callback.onSuccess(200,
                        result.getMessage(), result);
            }
        }
            break;

        // These codes reach the callback unchanged, and every other code is reported as 400. For
        // example, server code 500 inside an HTTP 200 reply arrives as onError(400, msg).
        case 400:
        case 4014:
        case 4015:
        case 4017:
        case 4018:
           if(callback != null){
             callback.onError(result.getCode(), result.getMessage(), null, null);
           }
           break;
        default: {
          if (callback != null) {
              callback.onError(400, result.getMessage(), null, null);
          }
        }
        }
        accountManager.bindingTask = null;
    }

    /**
     * onCancel runs and bindingTask is cleared before cancel(true), so the callback hears of the
     * cancellation even when cancel returns false because the task already finished.
     */
    public boolean cancelBinding() {
        if (callback != null) {
            callback.onCancel();
        }
        accountManager.bindingTask = null;

        return cancel(true);
    }
}
