/*
 * Background request that submits a user's ID number and name for real-name authentication, then
 * routes RealNameAuthFragment on the result. doInBackground builds an MD5 signature over app and
 * user fields, posts a sorted form to the SDK's real_name_authentication endpoint, and maps the
 * JSON reply into a WAResult. onPostExecute then either pushes RealNameErrorFragment, or records
 * the real-name status, returns the stored login result as RESULT_OK and exits the activity.
 * execute needs four params in this order: ID number, name, platform, token.
 */
package com.wa.sdk.wa.user.cn.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.user.LoginConfigStore;

import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

class RealNameAuthTask extends AsyncTask<String, Object, WAResult<String>> {

    /**
     * Fragment whose arguments, activity and navigation the result step uses.
     */
    final RealNameAuthFragment fragment;

    RealNameAuthTask(RealNameAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected WAResult<String> doInBackground(String... params) {
        return requestAuth(params);
    }

    @Override
    protected void onPostExecute(WAResult<String> result) {
        deliverResult(result);
    }

    protected WAResult<String> requestAuth(String... params) {
        WAResult<String> waResult;
        // Fewer than four params give code 400 without any network call.
        if(params == null || params.length < 4) {
            LogUtil.e(SdkConstants.sdkName, "RealNameAuth--Real name auth error: parameter error!");
            waResult = new WAResult<String>(400, "Parameter error");
        } else {
            String idNumber = params[0];
            String name = params[1];
            String platform = params[2];
            String ghwToken = params[3];
            //签名
            StringBuilder sb = new StringBuilder();
            // The signature input is a plain concatenation with no separators, in this fixed
            // order; changing the order changes the hash.
            sb.append(WASdkProperties.getInstance().getSdkAppId())
                    .append(WASdkProperties.getInstance().getSdkAppKey())
                    .append(SdkVersion.sdkVersion)
                    .append(WASdkProperties.getInstance().getClientId())
                    .append(platform)
                    .append(ghwToken)
                    .append(name)
                    .append(idNumber);
            // If MD5 is unavailable, sign stays null and the request is still sent with a null
            // osign.
            String sign = null;

            try {
                sign = WAUtil.getMD5Hex(sb.toString());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(SdkConstants.sdkName, "RealNameAuth--Get sign string failed: " + LogUtil.getStackTrace(e));
            }
            LogUtil.d(SdkConstants.sdkName, "RealNameAuth--sign:" + sign);

            // TreeMap keeps the form keys in natural order when it is iterated.
            SortedMap<String, String> postMap = new TreeMap<>();
            postMap.put("appId", WASdkProperties.getInstance().getSdkAppId());
            postMap.put("clientId", WASdkProperties.getInstance().getClientId());
            postMap.put("os", WASdkProperties.getInstance().getOS());
            postMap.put("sdkVer", SdkVersion.sdkVersion);
            postMap.put("bindType", String.valueOf(WASdkProperties.getInstance().getLoginFlowType()));
            postMap.put("platform", platform);
            postMap.put("ghwToken", ghwToken);
            postMap.put("realName", name);
            postMap.put("idCard", idNumber);
            postMap.put("osign", sign);

            waResult = new WAResult<>();
            try {
                HttpResult<String> httpResult = HttpRequest.httpPostRequest(SdkConstants.sdkName, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/real_name_authentication.do", postMap);
                String responseData = httpResult.getResponseData();
                // A success needs both HTTP 200 and a body "code" of 200. On success the token
                // from the reply, or "" if it is absent, becomes the data.
                if(HttpURLConnection.HTTP_OK == httpResult.getResponseCode()) {
                    JSONObject responseJson = new JSONObject(responseData);
                    // optInt gives 0 for a missing "code", which counts as failure.
                    int code = responseJson.optInt("code");
                    String msg = responseJson.optString("msg", null);
                    waResult.setCode(code);
                    if(HttpURLConnection.HTTP_OK == code) {
                        waResult.setMessage(msg != null ? msg : "Get data success");
                        String token = responseJson.optString("ghwToken", "");
                        waResult.setData(token);
                    } else {
                        waResult.setMessage(msg != null ? msg : "Http request error: " + code);
                    }
                } else {
                    // Error bodies are parsed as JSON too; a body that is not JSON throws and is
                    // handled by the catch below.
                    JSONObject responseJson = new JSONObject(responseData);
                    int code = responseJson.optInt("code");
                    String msg = responseJson.optString("msg", null);
                    waResult.setCode(code);
                    waResult.setMessage(msg != null ? msg : "http request error: " + code);
                }
            } catch (Exception e) {
                // Any exception from the request or the parsing becomes code 400, with the
                // exception text as the message.
                waResult.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
                waResult.setMessage(e.toString());
                LogUtil.e(SdkConstants.sdkName, "WASdkLogin--error: " + LogUtil.getStackTrace(e));
            }
        }
        return waResult;
    }

    protected void deliverResult(WAResult<String> result) {
        super.onPostExecute(result);
        if(!isCancelled()) {
            // Only code 200 counts as success; a null result or any other code pushes the error
            // screen.
            if(result == null || HttpURLConnection.HTTP_OK != result.getCode()) {
                fragment.pushFragment(RealNameErrorFragment.newInstance(null));
            } else {
                LoginConfigStore store = new LoginConfigStore(fragment.getActivity());
                // Records status 0 in the login config store after a successful authentication.
                store.saveRealNameStatus(0);

                Intent intent = new Intent();
                Bundle bundle = fragment.getArguments();
                if(bundle != null) {
                    // The login result is read back from the store, not from this reply. With no
                    // arguments, the intent is sent without extras.
                    bundle.putParcelable("extra_login_result_data", store.getLoginResult());
                    intent.putExtras(bundle);
                }
                fragment.setActivityResultWithData(Activity.RESULT_OK, intent);
                fragment.exitActivity();
            }
        }
    }
}
