/*
 * Posts one signed request from CNUserManager to the SDK service and reports the outcome to a
 * WACallback. doInBackground builds the full URL from the configured base URL and the path, posts
 * the params and wraps the JSON reply in a WAResult. onPostExecute then routes that result by its
 * code, while a cancelled task reaches the callback through onCancelled instead.
 */
package com.wa.sdk.wa.user.china;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkConstants;

import java.util.HashMap;

import org.json.JSONObject;

class SignRequestTask extends AsyncTask {

    final CNUserManager manager;

    @Override
    protected Object doInBackground(Object[] objects) {
        return doRequest((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((WAResult<String>) o);
    }

    private String url = null;
    private HashMap params = null;
    private WACallback callback = null;

    public SignRequestTask(CNUserManager cnUserManager, String url, HashMap params, WACallback callback) {
        super();
        this.manager = cnUserManager;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Success needs both HTTP 200 and a body code of 200, and only then is the raw body kept as
     * data. Any other outcome keeps just the body's code and msg, e.g. HTTP 200 with body code
     * 1001 and no msg gives code 1001 and "Http request error: 1001". The body is parsed even for
     * non-200 HTTP replies, and a missing code reads as 0.
     */
    protected WAResult doRequest(String[] param) {
        WAResult<String> result = new WAResult<>();
        StringBuilder builder = new StringBuilder();
        builder.append(WASdkProperties.getInstance().getSdkRequestBaseUrl());
        builder.append(url);
        String urlString = builder.toString();
        try {
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(SdkConstants.sdkName, urlString, params);
            String responseData = httpResult.getResponseData();
            if (200 == httpResult.getResponseCode()) {
                JSONObject resultObj = new JSONObject(responseData);
                int code = resultObj.optInt("code");
                String message = resultObj.optString("msg", null);
                result.setCode(code);
                if (200 == code) {
                    if (message == null) {
                        message = "Get data success";
                    }
                    result.setMessage(message);
                    result.setData(responseData);
                } else {
                    if (message == null) {
                        message = "Http request error: " + code;
                    }
                    result.setMessage(message);
                }
            } else {
                JSONObject resultObj = new JSONObject(responseData);
                int code = resultObj.optInt("code");
                String message = resultObj.optString("msg", null);
                result.setCode(code);
                if (message == null) {
                    message = "http request error: " + code;
                }
                result.setMessage(message);
            }
        } catch (Exception e) {
            result.setCode(400);
            result.setMessage(e.toString());
            LogUtil.e(SdkConstants.sdkName, "WASdkCNUser--error: " + LogUtil.getStackTrace(e));
        }
        return result;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // After a cancel, AsyncTask calls onCancelled instead of onPostExecute, so this is where
        // cancelled requests reach the callback.
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * Runs on the main thread after doRequest. A result with code 200 goes to onSuccess with the
     * WAResult itself as the result object; every other code goes to onError with the body's code
     * and message, for example 400 after an exception.
     */
    protected void deliverResult(WAResult<String> result) {
        if (callback != null) {
            if (isCancelled()) {
                callback.onCancel();
            } else if (result == null) {
                callback.onError(400, "Http request error.", null, null);
            } else {
                switch (result.getCode()) {
                    case 200:
                        callback.onSuccess(result.getCode(), result.getMessage(), result);
                        break;
                    default:
                        callback.onError(result.getCode(), result.getMessage(), result, null);
                        break;
                }
            }
        }
    }
}
