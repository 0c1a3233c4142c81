/*
 * Keeps one shared ConfigManager that fetches the client configuration from the server and caches
 * it in shared preferences named wa_sdk_config. init creates the preference helper and starts a
 * ConfigFetchTask. That task calls fetchOnlineParameter on a worker thread, which signs and posts
 * the request, parses the reply and, on success, calls saveParameter. saveParameter stores the
 * values, keeps the new object as the in-memory copy that getOnlineParameter returns, and posts a
 * DebugModeTask to the main thread. init must run before a fetch can succeed, because saving
 * writes through the helper that init creates.
 */
package com.wa.sdk.wa.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.core.model.OnlineParameter;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The manager of online parameters: fetches the configuration from the server and caches it in shared preferences.
 */
public class ConfigManager {

    private static ConfigManager instance = null;

    private WASharedPrefHelper prefHelper;

    /**
     * In-memory copy: set by saveParameter after a successful fetch, or filled lazily from the
     * cache by getOnlineParameter; null until one of these happens.
     */
    private OnlineParameter updatingParameter = null;

    /**
     * Set only after the first init; until then loadCachedParameter returns null.
     */
    private boolean isInited = false;

    /**
     * Bound to the main looper, so DebugModeTask runs on the UI thread even though saving happens
     * during the background fetch.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private ConfigManager() {
    }

    /**
     * Lazily creates the one instance under a class lock, so concurrent first calls get the same
     * object.
     */
    public static ConfigManager getInstance() {
        synchronized (ConfigManager.class) {
            if (instance == null) {
                instance = new ConfigManager();
            }
            return instance;
        }
    }

    /**
     * The first call builds the preference helper from the application context, so the passed
     * context itself is not kept; later calls only refetch. prefHelper is assigned before the task
     * starts.
     */
    public void init(Context context) {
        if (isInited) {
            fetchConfig(null);
        } else {
            prefHelper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_config");

            fetchConfig(null);
            isInited = true;
        }
    }

    /**
     * Starts a new asynchronous fetch on each call; callback may be null, as it is from init.
     */
    public void fetchConfig(WACallback callback) {
        new ConfigFetchTask(this, callback).execute();
    }

    /**
     * Blocking network call that must run off the main thread, as ConfigFetchTask does. The result
     * carries code 200 only when both the HTTP status and the body code are 200. A 200 status with
     * any other body code passes that code and msg through, and transport or parse failures become
     * code 400.
     */
    public OnlineParameter fetchOnlineParameter() {
        OnlineParameter param = new OnlineParameter();

        StringBuilder sb = new StringBuilder();
        // The sign input is appId, appKey, clientId, OS, SDK version and channel joined in that
        // order with no separator; the app key goes into the sign only and is not sent itself.
        sb.append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(WASdkProperties.getInstance().getClientId())
                .append(WASdkProperties.getInstance().getOS())
                .append(SdkVersion.sdkVersion)
                .append(WASdkProperties.getInstance().getChannel());
        String md5Hex = null;
        // If MD5 is unavailable the exception is only printed and osign is sent as null.
        try {
            md5Hex = WAUtil.getMD5Hex(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        LogUtil.d(SdkConstants.sdkName, "WASdkOnlineParameter--sign:" + md5Hex);

        // TreeMap keeps the parameters sorted by key: appId, clientId, cpsChannel, os, osign,
        // sdkVer.
        SortedMap<String, Object> map = new TreeMap<>();
        map.put("appId", WASdkProperties.getInstance().getSdkAppId());
        map.put("clientId", WASdkProperties.getInstance().getClientId());
        map.put("os", WASdkProperties.getInstance().getOS());
        map.put("sdkVer", SdkVersion.sdkVersion);
        map.put("cpsChannel", WASdkProperties.getInstance().getChannel());
        map.put("osign", md5Hex);

        try {
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(SdkConstants.sdkName, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/config/client.do", map);
            String result = httpResult.getResponseData();
            LogUtil.d(SdkConstants.sdkName, "WASdkOnlineParameter--response data:" + result);
            if (200 == httpResult.getResponseCode()) {
                JSONObject jsonObject = new JSONObject(result);
                int success = jsonObject.optInt("code");
                String message = jsonObject.optString("msg");
                param.setCode(success);
                param.setMessage(message);

                if (200 == success) {
                    param.setFbSecretKey(jsonObject.optString("fbSecretKey"));
                    param.setAfadAppKey(jsonObject.optString("afadAppKey"));
                    param.setAfadChannelId(jsonObject.optString("afadChannelId"));
                    param.setRycadChannelId(jsonObject.optString("rycadChannelId"));
                    param.setEnableExtend(1 == jsonObject.optInt("enableExtend", 0));
                    param.setEnableHotPatch(1 == jsonObject.optInt("enableHotPatch", 0));
                    param.setReorderLimitTime(jsonObject.optInt("reorderLimitTime", 3));
                    param.setPaymentReportTime(jsonObject.optInt("paymentReportTime", 15));
                    // The server gives the interval in seconds and it is kept in milliseconds, so
                    // the default 90 becomes 90000, matching the cached default.
                    param.setHeartbeatTime(jsonObject.optInt("heartbeatIntervalTime", 90) * 1000);
                    param.setCpsDownloadUrl(jsonObject.optString("cpsDownloadUrl"));
                    param.setEnableNewAccount(jsonObject.optInt("enableNewAccount", 1));
                    param.setEnableChangeAccount(jsonObject.optInt("enableChangeAccount", 1));
                    param.setTestDevice(jsonObject.optInt("isTestDevice", 0));
                    param.setUploadPurchaseLog(jsonObject.optInt("uploadPurchaseLog", 0));
                    param.setUserAgreementUrl(jsonObject.optString("userAgreementUrl", ""));

                    // Only a full success is cached; a failed fetch leaves the stored values and
                    // the in-memory copy as they were.
                    saveParameter(param);
                }
            } else {
                // The error body is still parsed as JSON; if it is not JSON, the JSONException
                // handler below sets code 400 with the exception text instead.
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                param.setCode(400);
                param.setMessage("Http request error: " + code + "--" + msg);
            }
        } catch (IOException | JSONException e) {
            param.setCode(400);
            param.setMessage(e.toString());
            e.printStackTrace();
        }

        return param;
    }

    public String getUserAgreementUrl() {
        // Reads the preferences directly and returns an empty string before init, so it does not
        // need getOnlineParameter to have run.
        return null == prefHelper ? "" : prefHelper.getString("wa_sdk_user_agreement_url", "");
    }

    /**
     * Returns null before init. After that the first call loads the cached values, and later calls
     * reuse that object until a successful fetch replaces it.
     */
    public OnlineParameter getOnlineParameter() {
        if (null == this.updatingParameter) {
            this.updatingParameter = loadCachedParameter();
        }
        return this.updatingParameter;
    }

    /**
     * Built only from preferences, so it has no result code or message and no afad or rycad
     * values. Its defaults differ from the fetch defaults: extend and hot patch default to true,
     * order delay and payment report time to 0, heartbeat to 90000 ms.
     */
    private OnlineParameter loadCachedParameter() {
        if (!isInited) {
            return null;
        }

        OnlineParameter cachedPar = new OnlineParameter();
        cachedPar.setFbSecretKey(prefHelper.getString("wa_sdk_fb_secret_key", ""));
        cachedPar.setEnableExtend(prefHelper.getBoolean("wa_sdk_enable_extend", true));
        cachedPar.setEnableHotPatch(prefHelper.getBoolean("wa_sdk_enable_patch", true));
        cachedPar.setReorderLimitTime(prefHelper.getInt("wa_sdk_pay_order_delay", 0));
        cachedPar.setPaymentReportTime(prefHelper.getInt("wa_sdk_payment_report_time", 0));
        cachedPar.setHeartbeatTime(prefHelper.getInt("wa_sdk_track_heartbeat_time", 90000));
        // The download URL key ends with the current channel, so each channel keeps its own cached
        // value.
        cachedPar.setCpsDownloadUrl(prefHelper.getString("wa_sdk_cps_download_url_" + WASdkProperties.getInstance().getChannel(), ""));
        cachedPar.setEnableNewAccount(prefHelper.getInt("wa_sdk_am_new_account_switch", 1));
        cachedPar.setEnableChangeAccount(prefHelper.getInt("wa_sdk_am_change_account_switch", 1));
        cachedPar.setTestDevice(prefHelper.getInt("wa_sdk_is_test_device", 0));
        cachedPar.setUploadPurchaseLog(prefHelper.getInt("wa_sdk_upload_purchase_log", 0));
        cachedPar.setUserAgreementUrl(prefHelper.getString("wa_sdk_user_agreement_url", ""));

        return cachedPar;
    }

    private void saveParameter(OnlineParameter parameter) {
        // Set first, so getOnlineParameter returns the new values right away.
        updatingParameter = parameter;

        prefHelper.saveString("wa_sdk_fb_secret_key", parameter.getFbSecretKey());
        prefHelper.saveBoolean("wa_sdk_enable_extend", parameter.isEnableExtend());
        prefHelper.saveBoolean("wa_sdk_enable_patch", parameter.isEnableHotPatch());
        prefHelper.saveInt("wa_sdk_pay_order_delay", parameter.getReorderLimitTime());
        prefHelper.saveInt("wa_sdk_payment_report_time", parameter.getPaymentReportTime());
        prefHelper.saveInt("wa_sdk_track_heartbeat_time", parameter.getHeartbeatTime());
        prefHelper.saveString("wa_sdk_cps_download_url_" + WASdkProperties.getInstance().getChannel(), parameter.getCpsDownloadUrl());
        prefHelper.saveInt("wa_sdk_am_new_account_switch", parameter.getEnableNewAccount());
        prefHelper.saveInt("wa_sdk_am_change_account_switch", parameter.getEnableChangeAccount());
        prefHelper.saveInt("wa_sdk_is_test_device", parameter.getTestDevice());
        prefHelper.saveInt("wa_sdk_upload_purchase_log", parameter.getUploadPurchaseLog());
        // An agreement URL that StringUtil.isEmpty rejects is stored as an empty string.
        prefHelper.saveString("wa_sdk_user_agreement_url", StringUtil.isEmpty(parameter.getUserAgreementUrl()) ? "" : parameter.getUserAgreementUrl());

        // saveParameter is reached from fetchOnlineParameter, which ConfigFetchTask runs on a
        // worker thread, so debug mode is applied through the main-thread handler.
        mainHandler.post(new DebugModeTask(this, parameter));
    }

}
