/*
 * Signs one event and posts it to the tracking endpoint, then turns the outcome into a WAResult or
 * an unchecked exception. The event's string form is the data. An MD5 hex of the app credentials,
 * SDK version, client id and that data becomes osign. These values go out as form fields, and the
 * reply's JSON code and msg come back as the result. An HTTP status other than 200, a failed
 * signature or an unparsable reply are returned as results. A timeout and other I/O failures are
 * thrown instead.
 */
package com.wa.sdk.wa.track;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.track.exception.HttpTimeoutException;
import com.wa.sdk.wa.track.exception.NetworkException;
import com.wa.sdk.wa.track.model.Event;

import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one event as JSON to /v1/event/track.do. Serializable because each Event keeps its sender,
 * and events that run out of retries are written to the dispatcher's disk cache.
 */
class TrackEventSender implements EventSender, Serializable {

    @Override
    public WAResult send(Event event) {
        // toString validates the event first and throws ValidationException when it is incomplete.
        String data = event.toString();
        String sdkVer = SdkVersion.sdkVersion;
        StringBuilder builder = new StringBuilder();
        // The app key is part of the signed string but is not among the posted fields. The order
        // of the appended values decides the hash, so it cannot be rearranged.
        builder.append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(sdkVer)
                .append(WASdkProperties.getInstance().getClientId())
                .append(data);
        String osign;
        try {
            osign = WAUtil.getMD5Hex(builder.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.sdkName, "Track event request sign error:" + LogUtil.getStackTrace(e));
            // An MD5 failure is returned as code -205 rather than thrown, so it does not reach the
            // exception handling for network errors.
            return new WAResult(-205, "Get MD5 signature failed");
        }

        // A TreeMap iterates its keys in sorted order, so the fields come out as appId, clientId,
        // data, os, osign, sdkVer.
        TreeMap<String, Object> postData = new TreeMap<String, Object>();
        postData.put("appId", WASdkProperties.getInstance().getSdkAppId());
        postData.put("sdkVer", sdkVer);
        postData.put("clientId", WASdkProperties.getInstance().getClientId());
        postData.put("os", WASdkProperties.getInstance().getOS());
        postData.put("data", data);
        postData.put("osign", osign);

        String requestUrl = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/event/track.do";
        try {
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(SdkConstants.sdkName, requestUrl, postData);
            // Any non-200 status, for example 500, becomes WAResult(500, ...) without the body
            // being read.
            if (HttpURLConnection.HTTP_OK != httpResult.getResponseCode()) {
                return new WAResult(httpResult.getResponseCode(), "Http request error");
            }
            JSONObject jsonObject = new JSONObject(httpResult.getResponseData());
            // A reply missing code or msg yields 0 or an empty string, and 0 is not the 200
            // success code.
            return new WAResult(jsonObject.optInt("code"), jsonObject.optString("msg"));
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is a subtype of IOException, so this catch has to come before
            // the general one below.
            throw new HttpTimeoutException(e.getMessage());
        } catch (IOException e) {
            throw new NetworkException(e.getMessage());
        } catch (JSONException e) {
            LogUtil.e(SdkConstants.sdkName, "Track event response error:" + LogUtil.getStackTrace(e));
            // A body that is not valid JSON is reported as 400 instead of being thrown.
            return new WAResult(HttpURLConnection.HTTP_BAD_REQUEST, "Response data error");
        }
    }
}
