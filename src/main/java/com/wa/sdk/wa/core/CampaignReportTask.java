/*
 * Sends one install/first-launch attribution report and decides what happens after it. run() adds
 * product fields to the shared parameter map, builds an MD5 signature over a fixed field order,
 * posts a key-sorted copy and reads the JSON code in the reply. A failed attempt with retryCount
 * from 0 to 2 goes back to the owning CampaignManager with the count raised. Later failures save
 * the parameters and queue a resend on the owner's handler after ten minutes. Success stores a
 * sent flag for the type and clears the saved parameters and in-progress state.
 */
package com.wa.sdk.wa.core;

import android.content.Context;
import android.os.Message;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 归因上报请求线程
 */
class CampaignReportTask implements Runnable {
    final CampaignManager owner;
    final Map parameters;
    final Context context;
    final CampaignType campaignType;
    /**
     * Attempt number for this report; values 0 to 2 still allow an immediate retry, and any other
     * value takes the delayed path.
     */
    final int retryCount;


    /**
     * The same map is handed on to reportCampaign, so fields added by run() stay in it for later
     * attempts.
     */
    CampaignReportTask(CampaignManager owner, Map parameters, Context context, CampaignType campaignType, int retryCount) {
        this.owner = owner;
        this.parameters = parameters;
        this.context = context;
        this.campaignType = campaignType;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {

        // The advertising id is looked up only when the map lacks it, so a retried map reuses the
        // value from its first attempt; whatever the lookup returns is stored.
        if (!parameters.containsKey("adsId")) {
            //adsid
            String adsid = owner.getGoogleAdvertisingId(context);
            parameters.put("adsId", adsid);
        }

        //product info
        parameters.put("sdkId", WASdkProperties.getInstance().getSdkId());
        parameters.put("sdkVer", SdkVersion.sdkVersion);
        parameters.put("os", WASdkProperties.getInstance().getOS());
        parameters.put("clientId", WASdkProperties.getInstance().getClientId());
        parameters.put("appId", WASdkProperties.getInstance().getSdkAppId());
        // appKey enters the map so that the signature below includes it; it is removed from the
        // copy that is actually sent.
        parameters.put("appKey", WASdkProperties.getInstance().getSdkAppKey());

        //sign，参数按顺序拼接
        StringBuilder paramsBuilder = new StringBuilder();
        // The signature input joins the values with no separator in this fixed order; a missing
        // key adds the text "null" through StringBuilder.append(Object), so the field order and
        // the set of present keys both change the result.
        paramsBuilder.append(parameters.get("sdkId"))
                .append(parameters.get("sdkVer"))
                .append(parameters.get("os"))
                .append(parameters.get("osVersion"))
                .append(parameters.get("systemVersion"))
                .append(parameters.get("clientId"))
                .append(parameters.get("appId"))
                .append(parameters.get("appKey"))
                .append(parameters.get("appVersion"))
                .append(parameters.get("deeplinkType"))
                .append(parameters.get("deeplink"))
                .append(parameters.get("language"))
                .append(parameters.get("carrier"))
                .append(parameters.get("wifi"))
                .append(parameters.get("imei"))
                .append(parameters.get("mac"))
                .append(parameters.get("idfa"))
                .append(parameters.get("idfv"))
                .append(parameters.get("adsId"))
                .append(parameters.get("androidId"))
                .append(parameters.get("deviceName"))
                .append(parameters.get("deviceType"))
                .append(parameters.get("model"));
        // cpsChannel is added only when its key exists, while extInfo always adds something, an
        // empty string when it is absent or null.
        if (parameters.containsKey("cpsChannel")) {
            paramsBuilder.append(parameters.get("cpsChannel"));
        }
        Object extInfo = parameters.get("extInfo");
        paramsBuilder.append(extInfo == null ? "" : extInfo);

        LogUtil.d(SdkConstants.sdkName, "WACampaignHelper--Campaign report/sign string:" + paramsBuilder.toString());

        String osign = null;
        try {
            // The MD5 hex of the string becomes osign; if the algorithm is unavailable, osign
            // stays null and the request is still sent.
            osign = WAUtil.getMD5Hex(paramsBuilder.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.sdkName, "WACampaignHelper--Campaign report/Get sign string failed: " + LogUtil.getStackTrace(e));
        }
        LogUtil.d(SdkConstants.sdkName, "WACampaignHelper--Campaign report/sign:" + osign);

        //osign
        SortedMap<String, Object> sortedMap = new TreeMap<String, Object>();
        // The TreeMap orders the request fields by key name and is a copy, so removing appKey and
        // adding osign leave parameters unchanged for retries.
        sortedMap.putAll(parameters);
        sortedMap.remove("appKey");
        sortedMap.put("osign", osign);
        try {
            //post
            HttpResult<String> result = HttpRequest.httpPostRequest(SdkConstants.sdkName
                    , WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/event/install/first_launch.do", sortedMap);
            String data = result.getResponseData();
            LogUtil.d(SdkConstants.sdkName, "WACampaignHelper--Campaign report/response data:" + data);
            boolean badResponse = false;

            // Success needs both HTTP 200 and a body code of 200; optInt gives 0 when code is
            // missing, which counts as failure.
            if (200 == result.getResponseCode()) {
                JSONObject jsonObject = new JSONObject(data);
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("msg");
                if (200 == code) {
                    LogUtil.i(SdkConstants.sdkName, "WACampaignHelper--Campaign report/success: " + message);
                } else {
                    badResponse = true;
                }
            } else {
                // A non-200 body is parsed only for logging; a body that is not JSON throws
                // JSONException and reaches the same retry rule through the catch below.
                JSONObject jsonObject = new JSONObject(data);
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("msg");
                LogUtil.e(SdkConstants.sdkName, "WACampaignHelper--Campaign report/error code: " + code + " message:" + message);
                badResponse = true;
            }


            if (badResponse) {
                // Example: starting from 0, failures lead to attempts with 1, 2 and 3. At 3, the
                // parameters are saved and message 0 carrying the campaign type is sent after 10 *
                // 60 * 1000 = 600000 ms. A negative count goes straight to this delayed path.
                if (retryCount >= 0 && retryCount <= 2) {
                    //失败重新上报
                    owner.reportCampaign(context, campaignType, retryCount + 1, parameters);
                } else {
                    owner.saveDeeplinkParams(context, campaignType, parameters);
                    //10分钟后再次上报
                    Message resendMsg = owner.handler.obtainMessage(0, campaignType);
                    owner.handler.sendMessageDelayed(resendMsg, 10 * 60 * 1000);
                    owner.clearInProgress(campaignType);
                }
                // Returning here skips the sent flags and the removal of saved parameters below.
                return;
            }


            // Sent flags are kept in the sp_campaign_cache preferences with one key per campaign
            // type.
            WASharedPrefHelper helper = WASharedPrefHelper.newInstance(context, "sp_campaign_cache");
            switch (campaignType) {
                case ORGANIC://自然归因
                    helper.saveBoolean(CampaignManager.organicSendFlagKey, true);
                    break;
                case GOOGLE://Google归因
                    helper.saveBoolean(CampaignManager.googleSendFlagKey, true);
                    //上报成功则删除
                    helper.remove("google_campaign_reference");
                    break;
                case FACEBOOK://Facebook归因
                    helper.saveBoolean(CampaignManager.facebookSendFlagKey, true);
                    break;
                default:
                    break;
            }

            // Success and the final failure both end with clearInProgress.
            owner.removeDeeplinkParams(context, campaignType);
            owner.clearInProgress(campaignType);
        } catch (IOException e) {
            LogUtil.e(SdkConstants.sdkName, "WACampaignHelper--Campaign report/exception: " + LogUtil.getStackTrace(e));
            // A network failure follows the same retry and delayed-resend rule as a bad response.
            if (retryCount >= 0 && retryCount <= 2) {
                //失败重新上报
                owner.reportCampaign(context, campaignType, retryCount + 1, parameters);
            } else {
                owner.saveDeeplinkParams(context, campaignType, parameters);
                //10分钟后再次上报
                Message resendMsg = owner.handler.obtainMessage(0, campaignType);
                owner.handler.sendMessageDelayed(resendMsg, 10 * 60 * 1000);
                owner.clearInProgress(campaignType);
            }
        } catch (JSONException e) {
            LogUtil.e(SdkConstants.sdkName, "WACampaignHelper--Campaign report/exception: " + LogUtil.getStackTrace(e));
            // A reply body that cannot be parsed is handled like any other failed attempt.
            if (retryCount >= 0 && retryCount <= 2) {
                //失败重新上报
                owner.reportCampaign(context, campaignType, retryCount + 1, parameters);
            } else {
                owner.saveDeeplinkParams(context, campaignType, parameters);
                //10分钟后再次上报
                Message resendMsg = owner.handler.obtainMessage(0, campaignType);
                owner.handler.sendMessageDelayed(resendMsg, 10 * 60 * 1000);
                owner.clearInProgress(campaignType);
            }
        }
    }
}
