/*
 * Fetches the platforms bound to the current user in a background task and returns them as a
 * WAAccountResult. queryBoundAccounts needs the SDK's user id and the stored token, signs and
 * posts them, and turns each entry of the reply's data array into a WAAccount. onQueryResult
 * passes the result to the WACallback. The server's GUEST platform is reported as WINGA, and an
 * optional Boolean argument drops GUEST entries entirely.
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
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QueryBoundAccountsTask extends AsyncTask<Boolean, Void, WAAccountResult> {

    final AccountManager accountManager;
    private WACallback callback;

    public QueryBoundAccountsTask(AccountManager manager, WACallback cb) {
        this.accountManager = manager;
        callback = cb;
    }

    @Override
    protected WAAccountResult doInBackground(Boolean... params) {
        return queryBoundAccounts(params);
    }

    @Override
    protected void onPostExecute(WAAccountResult result) {
        onQueryResult(result);
    }

    /**
     * params[0], when given, is the excludeGuest flag. With no arguments, GUEST entries are kept.
     */
    protected WAAccountResult queryBoundAccounts(Boolean... params) {
        WAAccountResult result = new WAAccountResult();
        String userId = WASdkProperties.getInstance().getUserId();
        String token = accountManager.store.getToken();
        // Without both values nothing is sent, and code -202 later reaches onError through the
        // default branch.
        if(StringUtil.isEmpty(userId) || StringUtil.isEmpty(token)){
          result.setCode(-202);
          result.setMessage("Not loginAccount yet");
          return result;
        }
        boolean excludeGuest = false;
        if(params != null && params.length > 0){
          excludeGuest = params[0].booleanValue();
        }

        // The digest order is appId, appKey, token, clientId, SDK version, userId. The appKey is
        // signed but not posted.
        StringBuilder sb = new StringBuilder();
        sb.append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(token)
                .append(WASdkProperties.getInstance().getClientId())
                .append(SdkVersion.sdkVersion).append(userId);
        String osign = null;
        try {
            osign = WAUtil.getMD5Hex(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        LogUtil.d(SdkConstants.sdkName,
                new StringBuilder("WAAccountManager")
                        .append("--Query bound accounts/sign:").append(osign)
                        .toString());

        SortedMap<String, Object> queryParams = new TreeMap<String, Object>();
        queryParams.put("appId", WASdkProperties.getInstance().getSdkAppId());
        queryParams.put("clientId", WASdkProperties.getInstance()
                .getClientId());
        queryParams.put("os", WASdkProperties.getInstance().getOS());
        queryParams.put("sdkVer", SdkVersion.sdkVersion);
        queryParams.put("userId", userId);
        queryParams.put("ghwToken", token);
        queryParams.put("osign", osign);
        try {
            HttpResult<String> queryResp = HttpRequest.httpPostRequest(
                    SdkConstants.sdkName, WASdkProperties.getInstance()
                            .getSdkRequestBaseUrl()
                            + "/v2/bind_list.do", queryParams);
            String respData = queryResp.getResponseData();
            LogUtil.d(
                    SdkConstants.sdkName,
                    new StringBuilder("WAAccountManager")
                            .append("--Query bound accounts/response data:")
                            .append(respData).toString());
            if (200 == queryResp.getResponseCode()) {
                JSONObject jobj = new JSONObject(respData);
                int rsCode = jobj.optInt("code");
                String rsMsg = jobj.optString("msg");
                result.setCode(rsCode);
                if (200 == rsCode) {
                    result.setMessage(StringUtil.isEmpty(rsMsg) ? "Get data success" : rsMsg);
                    // A missing or non-array data field leaves the account list empty while the
                    // result still reports 200.
                    JSONArray jArray = jobj.optJSONArray("data");
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            WAAccount account = new WAAccount();
                            // getJSONObject throws for an entry that is not an object, which ends
                            // the whole query in the catch below with code 400.
                            JSONObject boundInfo = jArray.getJSONObject(i);
                            String platform = boundInfo.optString("platform");
                            // Example: entries with platforms GUEST and A give accounts WINGA and
                            // A by default, and only A when excludeGuest is true.
                            if(excludeGuest && !StringUtil.isEmpty(platform)){
                              if("GUEST".equals(platform)){
                                continue;
                              }
                            }
                            if("GUEST".equals(platform)){
                              platform = "WINGA";
                            }
                            account.setPlatform(platform);
                            account.setPlatformUserId(boundInfo.optString("puserId"));
                            result.add(account);
                        }

                    }
                }else {
                    result.setMessage(StringUtil.isEmpty(rsMsg) ? "Get data failed" : rsMsg);
                }

            } else {
                // An HTTP error keeps the server's code, or 0 if it is absent, so onError can
                // receive codes other than 400. For example, code 5 with msg x gives "Query bound
                // account error: 5---x".
                JSONObject jobj = new JSONObject(respData);
                int rsCode = jobj.optInt("code");
                String rsMsg = jobj.optString("msg");
                result.setCode(rsCode);
                result.setMessage("Query bound account error: "
                        + rsCode + (StringUtil.isEmpty(rsMsg) ? "" : "---" + rsMsg));
            }
        } catch (IOException |JSONException e) {
            // I/O and JSON failures give code 400 with the exception's text.
            result.setCode(400);
            result.setMessage(e.toString());
            e.printStackTrace();
        }

        return result;
    }

    protected void onQueryResult(WAAccountResult result) {
        // abort if cancelled
        super.onPostExecute(result);
        if (isCancelled()) {
            return;
        }

        // Only 200 counts as success. Any other code, including -202, goes to onError unchanged
        // with null data, and a cancelled task reports nothing.
        switch (result.getCode()) {
        case 200:
        {
          if(callback != null){
            callback.onSuccess(200, result.getMessage(), result);
          }
        }
            break;

        default: {
          if(callback != null){
            callback.onError(result.getCode(), result.getMessage(), null, null);
          }
        }
        }
    }
}
