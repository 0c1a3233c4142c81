/*
 * Decides, for each CampaignType (ORGANIC, GOOGLE, FACEBOOK), whether an install campaign report
 * should be sent, and queues each report as a CampaignReportTask on WAExecutor. startCampaignFlow
 * first loads cached deeplink params from the "sp_campaign_cache" preferences into memory, then
 * runs the three checks. Each check sets its type's in-progress flag up front and either clears it
 * when nothing is to be sent or leaves it set while a report or deeplink fetch is pending, to be
 * released through clearInProgress. Cached params go out with retry count -1 and freshly built
 * params with 0. Handler message 0 re-sends one type's cached params.
 */
package com.wa.sdk.wa.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WAICore;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WASDK campaign manager
 */

public class CampaignManager implements Handler.Callback {

    /* SP save key */
    static final String organicSendFlagKey = "send_flag_" + CampaignType.ORGANIC.code;
    /**
     * Preference keys for per-type sent flags; checkGoogle and checkFacebook skip their type while
     * the flag is true, and checkOrganic does not read its key.
     */
    static final String facebookSendFlagKey = "send_flag_" + CampaignType.FACEBOOK.code;
    static final String googleSendFlagKey = "send_flag_" + CampaignType.GOOGLE.code;
    /* Object */
    private static CampaignManager instance = null;
    /**
     * Handler(Callback) binds to the Looper of the thread that first calls getInstance and throws
     * there if that thread has none; message 0 is then handled on that thread.
     */
    final Handler handler = new Handler(this);
    /* Data */
    private final Map deeplinkParams = new HashMap<String, Map>();
    /**
     * Holds the application context so handleMessage can report without keeping an activity alive.
     */
    private WeakReference contextRef;
    /* Request mark */
    private boolean organicInProgress = false;
    private boolean googleInProgress = false;
    private boolean facebookInProgress = false;
    /**
     * Guards only saveGoogleReference; it is separate from the per-type flags used by
     * markInProgress and isInProgress.
     */
    private boolean referenceInProgress = false;

    private CampaignManager() {
    }

    /**
     * 获取对象实例
     */
    public static CampaignManager getInstance() {
        // Creation and return both happen under the class lock, so concurrent first calls share
        // one instance.
        synchronized (CampaignManager.class) {
            if (null == instance) {
                instance = new CampaignManager();
            }
            return instance;
        }
    }

    /**
     * Message what 0 carries a CampaignType in obj and reports that type's cached deeplink params
     * with retry count -1. The checks call hasMessages(0, type) to skip when one is already queued.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch (msg.what) {
            case 0: {
                // Relies on startCampaignFlow or saveGoogleReference having set contextRef before
                // any message 0 is handled.
                Context context = (Context) contextRef.get();
                if (null != context && null != msg.obj && msg.obj instanceof CampaignType) {
                    CampaignType channelCampaignType = (CampaignType) msg.obj;
                    String key = "deeplink_type_" + channelCampaignType.code;
                    // If no cache entry exists for the key, the map passed along is null.
                    reportCampaign(context, channelCampaignType, -1, (Map) deeplinkParams.get(key));
                }
                // Reports message 0 as handled even when nothing was sent; any other what value
                // returns false.
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 启动Campaign流程
     */
    void startCampaignFlow(Context context) {
        // The reference is replaced only when absent or collected, so the first application
        // context is kept. The cache is loaded before the checks because each check looks up
        // deeplinkParams.
        if (null == contextRef || null == contextRef.get()) {
            contextRef = new WeakReference<Context>(context.getApplicationContext());
        }
        /* Load deeplink cache */
        loadDeeplinkCache(context);
        /* Check organic campaign */
        checkOrganic(context);
        /* Check google campaign */
        checkGoogle(context);
        /* Check facebook Campaign */
        checkFacebook(context);
    }

    /**
     * 保存Google campaign参数
     */
    void saveGoogleReference(Context context, String reference) {
        // A null or empty reference is ignored, leaving both the stored value and the flags
        // unchanged.
        if (!StringUtil.isEmpty(reference)) {
            if (null == contextRef || null == contextRef.get()) {
                contextRef = new WeakReference<Context>(context.getApplicationContext());
            }
            if (!referenceInProgress) {
                referenceInProgress = true;
                /* 保存 */
                WASharedPrefHelper sharedPrefHelper = WASharedPrefHelper.newInstance(context, "sp_campaign_cache");
                // Stored before any check so checkGoogle, whether run now or on a later
                // startCampaignFlow, can read it back from preferences.
                sharedPrefHelper.saveString("google_campaign_reference", reference);
                /* 若配置加载完后调用，则直接在此发起Google渠道的上报流程 */
                if (WASdkProperties.getInstance().isInitialized() && null != context) {
                    if (!isInProgress(CampaignType.GOOGLE)) {
                        checkGoogle(context);
                    }
                }
                // Cleared after the save and the optional check; a call that arrives while the
                // flag is set is dropped, not queued.
                referenceInProgress = false;
            }
        }
    }

    /**
     * 检查organic渠道campaign
     */
    private void checkOrganic(Context context) {
        if (!isInProgress(CampaignType.ORGANIC)) {
            markInProgress(CampaignType.ORGANIC);

            WASharedPrefHelper sharedPrefHelper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "sp_campaign_cache");
            // A missing key reads as true, so the first run on a fresh preference store counts as
            // first launch; the flag is written false before the report is queued so fresh ORGANIC
            // params are built once per store.
            boolean isFirstLaunch = sharedPrefHelper.getBoolean("is_first_launch", true);
            if (isFirstLaunch) {
                sharedPrefHelper.saveBoolean("is_first_launch", false);
                /* 第一次启动游戏，直接上报organic渠道campaign */
                reportCampaign(context, CampaignType.ORGANIC, 0, buildCampaignParams(context, CampaignType.ORGANIC, null));
            } else {
                // A queued message 0 for ORGANIC will report the cache itself, so this path only
                // releases the flag instead of sending a duplicate.
                if (handler.hasMessages(0, CampaignType.ORGANIC)) {
                    clearInProgress(CampaignType.ORGANIC);
                } else {
                    /* 检查deeplink缓存 */
                    String key = "deeplink_type_" + CampaignType.ORGANIC.code;
                    if (deeplinkParams.containsKey(key)) {
                        // On later launches ORGANIC is reported only when a cached deeplink
                        // exists, using retry count -1.
                        reportCampaign(context, CampaignType.ORGANIC, -1, (Map) deeplinkParams.get(key));
                    } else {
                        /* No data */
                        clearInProgress(CampaignType.ORGANIC);
                    }
                }
            }
        }
    }

    /**
     * 检查Google渠道的campaign数据
     */
    private void checkGoogle(Context context) {
        if (!isInProgress(CampaignType.GOOGLE)) {
            markInProgress(CampaignType.GOOGLE);

            WASharedPrefHelper sharedPrefHelper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "sp_campaign_cache");
            // Once the GOOGLE sent flag is true, no further GOOGLE report is made here, not even
            // from the cache.
            boolean isSent = sharedPrefHelper.getBoolean(googleSendFlagKey, false);
            if (isSent) {
                clearInProgress(CampaignType.GOOGLE);
            } else {
                if (handler.hasMessages(0, CampaignType.GOOGLE)) {
                    clearInProgress(CampaignType.GOOGLE);
                } else {
                    /* 检查deeplink缓存 */
                    String key = "deeplink_type_" + CampaignType.GOOGLE.code;
                    if (deeplinkParams.containsKey(key)) {
                        reportCampaign(context, CampaignType.GOOGLE, -1, (Map) deeplinkParams.get(key));
                    } else {
                        /* 检查campaign reference */
                        String reference = sharedPrefHelper.getString("google_campaign_reference", "");
                        // The reference saved by saveGoogleReference becomes the deeplink field of
                        // fresh params, reported with retry count 0; with no reference the flag is
                        // released.
                        if (StringUtil.isEmpty(reference)) {
                            clearInProgress(CampaignType.GOOGLE);
                        } else {
                            /* 上报Google渠道campaign */
                            reportCampaign(context, CampaignType.GOOGLE, 0, buildCampaignParams(context, CampaignType.GOOGLE, reference));
                        }
                    }
                }
            }
        }
    }

    /**
     * 检查Facebook渠道campaign
     */
    private void checkFacebook(Context context) {
        if (!isInProgress(CampaignType.FACEBOOK)) {
            markInProgress(CampaignType.FACEBOOK);

            WASharedPrefHelper sharedPrefHelper = WASharedPrefHelper.newInstance(context, "sp_campaign_cache");
            boolean isSent = sharedPrefHelper.getBoolean(facebookSendFlagKey, false);
            if (isSent) {
                clearInProgress(CampaignType.FACEBOOK);
            } else {
                // Same pending-message rule as the other checks: the queued message will send the
                // cached params.
                if (handler.hasMessages(0, CampaignType.FACEBOOK)) {
                    clearInProgress(CampaignType.FACEBOOK);
                } else {
                    /* 检查deeplink缓存 */
                    String key = "deeplink_type_" + CampaignType.FACEBOOK.code;
                    if (deeplinkParams.containsKey(key)) {
                        reportCampaign(context, CampaignType.FACEBOOK, -1, (Map) deeplinkParams.get(key));
                    } else {
                        /* 获取Facebook的deeplink */
                        if (WASdkProperties.getInstance().isComponentSupported("FACEBOOK", "CORE")) {
                            WAICore facebookCore = (WAICore) WAComponentFactory.createComponent("FACEBOOK", "CORE");
                            // A null component means no FACEBOOK core could be built, so the flag
                            // is released and nothing is fetched.
                            if (null == facebookCore) {
                                /* Facebook core null */
                                clearInProgress(CampaignType.FACEBOOK);
                            } else {
                                // The fetch runs on the executor; FACEBOOK stays marked in
                                // progress until DeeplinkCallback either clears the flag or
                                // reports.
                                WAExecutor.getInstance().addExecTask(new CampaignDeeplinkTask(this, facebookCore, context));
                            }
                        } else {
                            /* 该渠道不可用 */
                            clearInProgress(CampaignType.FACEBOOK);
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取激活deeplink序号
     */
    private synchronized int nextSendSeq(Context context) {
        WASharedPrefHelper sharedPrefHelper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "sp_campaign_cache");
        // Starts at 1 when the key is absent and saves the next value, so successive calls return
        // 1, 2, 3 and continue across launches; synchronized on this singleton so two callers
        // never read the same number.
        int nextSeq = sharedPrefHelper.getInt("send_seq", 1);
        sharedPrefHelper.saveInt("send_seq", nextSeq + 1);
        return nextSeq;
    }

    /**
     * 加载deeplink缓存数据
     */
    private void loadDeeplinkCache(Context context) {
        // Runs only while the in-memory map is empty; once any entry exists, from an earlier load
        // or saveDeeplinkParams, preferences are not read again.
        if (deeplinkParams.isEmpty()) {
            WASharedPrefHelper sharedPrefHelper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "sp_campaign_cache");
            final Map sharedPreMap = sharedPrefHelper.getAll();
            if (null != sharedPreMap && !sharedPreMap.isEmpty()) {
                for (Iterator iterator = sharedPreMap.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    // Only string values under "deeplink_type_" keys are parsed; other entries in
                    // the same file, such as send_seq, the sent flags and the Google reference,
                    // are skipped.
                    if (key.startsWith("deeplink_type_") && entry.getValue() instanceof String) {
                        /* Deeplink params data*/
                        try {
                            JSONObject jsonObject = new JSONObject((String) entry.getValue());
                            Iterator<String> jsonIterator = jsonObject.keys();
                            Map<String, Object> deeplinkMap = new HashMap<String, Object>();
                            while (jsonIterator.hasNext()) {
                                String paramKey = jsonIterator.next();
                                // opt keeps nested JSON objects and arrays as JSON types rather
                                // than turning them into maps.
                                deeplinkMap.put(paramKey, jsonObject.opt(paramKey));
                            }
                            deeplinkParams.put(entry.getKey(), deeplinkMap);
                        } catch (JSONException e) {
                            // A malformed entry is logged and skipped while the remaining entries
                            // still load.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * 保存deeplink数据
     */
    void saveDeeplinkParams(Context ctx, CampaignType campaignType, Map map) {
        // A null map or a null type makes the call do nothing.
        if (null != map && null != campaignType) {
            String key = "deeplink_type_" + campaignType.code;
            /* 保存到内存中 */
            deeplinkParams.put(key, map);
            /* 保存在SharePreference中 */
            JSONObject jsonObject = new JSONObject();
            for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                try {
                    // putOpt skips a null key or value; an entry that throws is logged and left
                    // out while the rest are still saved.
                    jsonObject.putOpt((String) entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            WASharedPrefHelper sharedPrefHelper = WASharedPrefHelper.newInstance(ctx.getApplicationContext(), "sp_campaign_cache");
            // The JSON string is stored under the same key, so loadDeeplinkCache can parse it back
            // on a later start.
            sharedPrefHelper.saveString(key, jsonObject.toString());
        }
    }

    /**
     * 移除指定参数
     */
    void removeDeeplinkParams(Context ctx, CampaignType campaignType) {
        // campaignType is read before any check, so it must not be null here, unlike in
        // saveDeeplinkParams.
        String key = "deeplink_type_" + campaignType.code;
        /* 移除在内存中的deeplink参数 */
        if (deeplinkParams.containsKey(key)) {
            deeplinkParams.remove(key);
        }
        /* 移除在SharePreference中的deeplink参数 */
        WASharedPrefHelper sharedPrefHelper = WASharedPrefHelper.newInstance(ctx, "sp_campaign_cache");
        if (sharedPrefHelper.contains(key)) {
            sharedPrefHelper.remove(key);
        }
    }

    /**
     * 上报渠道campaign
     */
    final void reportCampaign(Context context, CampaignType campaignType, int retryCount, Map params) {
        // Only queues the task, so nothing is sent on the calling thread; within this class
        // retryCount is 0 for fresh params and -1 for cached params.
        WAExecutor.getInstance().addExecTask(new CampaignReportTask(this, params, context, campaignType, retryCount));
    }

    /**
     * 标记该渠道的campaign数据正在请求中
     */
    private void markInProgress(CampaignType campaignType) {
        // These switches have no default, so a type outside the three listed has no flag and
        // isInProgress returns false for it.
        switch (campaignType) {
            case ORGANIC: {
                organicInProgress = true;
                break;
            }
            case GOOGLE: {
                googleInProgress = true;
                break;
            }
            case FACEBOOK: {
                facebookInProgress = true;
                break;
            }
        }
    }

    /**
     * 取消该渠道的campaign数据正在请求中
     */
    void clearInProgress(CampaignType campaignType) {
        // Package-private so DeeplinkCallback can release the FACEBOOK flag when the fetch ends
        // without a report.
        switch (campaignType) {
            case ORGANIC: {
                organicInProgress = false;
                break;
            }
            case GOOGLE: {
                googleInProgress = false;
                break;
            }
            case FACEBOOK: {
                facebookInProgress = false;
                break;
            }
        }
    }

    /**
     * 该渠道的campaign数据是否正在请求中
     */
    private boolean isInProgress(CampaignType campaignType) {
        boolean result = false;
        switch (campaignType) {
            case ORGANIC: {
                result = organicInProgress;
                break;
            }
            case GOOGLE: {
                result = googleInProgress;
                break;
            }
            case FACEBOOK: {
                result = facebookInProgress;
                break;
            }
        }
        return result;
    }

    /**
     * Get campaign definite params
     */
    Map buildCampaignParams(Context context, CampaignType campaignType, String deeplink) {
        String clientId = WACoreProxy.getClientId(context);
        String appVersion = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            // If the package lookup fails, appVersion stays as an empty string.
            appVersion = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String carrier = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        NetworkInfo networkInfo = WANetworkManager.getInstance().getCurrentNetwork();
        // wifi is 0 with no current network, 1 on Wi-Fi and 2 on any other network type; for
        // example, mobile data gives 2.
        int wifi = 1;
        if (null == networkInfo) {
            wifi = 0;
        } else {
            if (ConnectivityManager.TYPE_WIFI != networkInfo.getType()) {
                wifi = 2;
            }
        }
        String cpsChannel = WASdkProperties.getInstance().getChannel();
        Map params = new HashMap<String, Object>();
        params.put("sdkId", WASdkProperties.getInstance().getSdkId());
        params.put("sdkVer", SdkVersion.sdkVersion);
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("osVersion", WAUtil.getClientOsVersion());
        params.put("systemVersion", WAUtil.getClientOsVersionName());
        params.put("clientId", clientId);
        params.put("appId", WASdkProperties.getInstance().getSdkAppId());
        params.put("appKey", WASdkProperties.getInstance().getSdkAppKey());
        params.put("appVersion", appVersion);
        params.put("deeplinkType", campaignType.code);
        // A null deeplink is sent as an empty string, which is what the ORGANIC path passes.
        params.put("deeplink", null == deeplink ? "" : deeplink);
        params.put("language", WAUtil.getCurrentLanguage(context));
        params.put("carrier", carrier);
        params.put("wifi", wifi);
        params.put("imei", WAUtil.getDeviceId(context));
        params.put("mac", WAUtil.getMac(context));
        // idfa and idfv are fixed empty strings on this platform.
        params.put("idfa", "");
        params.put("idfv", "");
        params.put("androidId", WAUtil.getAndroidId(context));
        params.put("deviceName", WAUtil.getDeviceName());
        params.put("deviceType", WAUtil.getDeviceType());
        params.put("deviceBrand", WAUtil.getClientBrand());
        params.put("model", WAUtil.getClientModel());
        // cpsChannel is added only when non-empty, so the key can be missing from the map.
        if (!StringUtil.isEmpty(cpsChannel)) {
            params.put("cpsChannel", cpsChannel);
        }
        String extInfo = buildExtInfo(context);
        params.put("extInfo", extInfo);
        // Each build uses up one sequence number, even if the report is never sent.
        params.put("sendSeq", nextSendSeq(context));
        return params;
    }

    /**
     * 构建扩展信息
     */
    private String buildExtInfo(Context context) {
        JSONObject jsonObject = new JSONObject();
        // Any exception from these getters is logged and the fields added before it are kept, so
        // the result can be a partial object, down to "{}".
        try {
            jsonObject.putOpt("osVersion", WAUtil.getClientOsVersion());
            jsonObject.putOpt("osVersionName", WAUtil.getClientOsVersionName());
            jsonObject.putOpt("board", WAUtil.getClientBoard());
            jsonObject.putOpt("device", WAUtil.getClientDevice());
            jsonObject.putOpt("buildId", WAUtil.getClientBuildId());
            jsonObject.putOpt("brand", WAUtil.getClientBrand());
            jsonObject.putOpt("model", WAUtil.getClientModel());
            jsonObject.putOpt("storageSize", WAUtil.getStorageSize(context));
            jsonObject.putOpt("sysBootTime", WAUtil.getClientBuildTime());
            jsonObject.putOpt("countryCode", WAUtil.getCurrentCountryCode());
            jsonObject.putOpt("language", WAUtil.getCurrentLanguage(context));
            jsonObject.putOpt("deviceName", WAUtil.getDeviceName());
            jsonObject.putOpt("simOperator", WAUtil.getSimOperator(context));
        } catch (Exception e) {
            LogUtil.e(SdkConstants.sdkName, LogUtil.getStackTrace(e));
        }
        return jsonObject.toString();
    }

    /**
     * Get the google campaign advertising ID
     */
    final String getGoogleAdvertisingId(Context context) {
        // Returns an empty string when the GOOGLE CORE component is unsupported or cannot be
        // created.
        String result = "";
        if (WASdkProperties.getInstance().isComponentSupported("GOOGLE", "CORE")) {
            WAICore gCore = (WAICore) WAComponentFactory.createComponent("GOOGLE", "CORE");
            if (null != gCore) {
                result = gCore.getGGAdvertisingId(context);
            }
        }
        return result;
    }
}
