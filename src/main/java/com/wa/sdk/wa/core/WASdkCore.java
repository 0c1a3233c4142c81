/*
 * SDK core entry point. initialize tags the version and SDK name, starts crash handling, logcat,
 * config, tracking, login, account and invite managers, and then applies the configured debug
 * mode. getClientId returns a cached id; when none is cached, it derives one from the hashed
 * Android ID, or from hashed device and locale facts when that ID cannot be used, and saves it.
 * reportInstallCampaign hands off to CampaignManager.startCampaignFlow.
 */
package com.wa.sdk.wa.core;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAICore;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.common.InviteRewardManager;
import com.wa.sdk.wa.common.logcat.WALogcat;
import com.wa.sdk.wa.track.TrackDispatcher;
import com.wa.sdk.wa.user.AccountManager;
import com.wa.sdk.wa.user.WASdkLoginManager;

import java.security.NoSuchAlgorithmException;

/**
 * WASDK核心模块
 */

public class WASdkCore extends WAICore {

    @Override
    public void initialize(Activity context) {
        /* 修改SDK版本名称 */
        SdkVersion.sdkVersion = "1.1.4_" + SdkVersion.sdkVersion;
        // Runs after the version line above, so the SDK name used in log tags also carries the
        // "1.1.4_" prefix.
        SdkConstants.sdkName = "WASDK_" + SdkVersion.sdkVersion;

        CrashHandler.getInstance().init(context);
        // Logcat
        WALogcat.getInstance().init(context);

        ConfigManager.getInstance().init(context);
        TrackDispatcher.getInstance().init(context);
        WASdkLoginManager.getInstance().init(context);
        AccountManager.getInstance().init(context);
        InviteRewardManager.getInstance().init(context);

        // Debug mode
        WALogcat.getInstance().setDebugMode(WASdkProperties.getInstance().isDebugMode());
    }

    @Override
    public void setDebugMode(boolean isDebugMode) {
        // The runtime switch goes straight to WALogcat, the same target initialize uses for the
        // configured mode.
        WALogcat.getInstance().setDebugMode(isDebugMode);
    }

    @Override
    public String getClientId(Context context) {
        WASharedPrefHelper sharedPrefHelper = WASharedPrefHelper.newInstance(context, "wa_sdk_config");
        String clientId = sharedPrefHelper.getString("wa_sdk_client_id", "");
        // A cached id is returned as is; only a missing or empty one triggers derivation.
        if (StringUtil.isEmpty(clientId)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                // A null or empty Android ID, or one equal to this fixed literal, is not used, and
                // the id is built from device facts instead.
                if ("9774d56d682e549c".equals(androidId) || StringUtil.isEmpty(androidId)) {
                    clientId = buildFallbackClientId(context);
                } else {
                    // The id becomes the MD5 hex digest of the Android ID.
                    clientId = WAUtil.getMD5Hex(androidId);
                }
            } catch (NoSuchAlgorithmException e) {
                clientId = buildFallbackClientId(context);
            }
            // An empty fallback result is saved too, but the emptiness check above makes the next
            // call derive the id again.
            sharedPrefHelper.saveString("wa_sdk_client_id", clientId);
        }
        return clientId;
    }

    @Override
    public boolean loadOnlineParameterAndWaite() {
        // True only when the fetched result code is 200; the method returns whatever the
        // synchronous fetch reports.
        return 200 == ConfigManager.getInstance().fetchOnlineParameter().getCode();
    }

    @Override
    public void reportInstallCampaign(Context context) {
        CampaignManager.getInstance().startCampaignFlow(context);
    }

    /**
     * 构建兜底clientId
     */
    private String buildFallbackClientId(Context context) {
        String clientId;
        try {
            String clientOsInfo = WAUtil.getClientOsVersion() + WAUtil.getClientOsVersionName();
            String clientDeviceInfo = WAUtil.getClientBoard() + WAUtil.getClientDevice() + WAUtil.getClientBuildId() + WAUtil.getClientBrand() + WAUtil.getClientModel();
            // The storage size is folded into the device hash alongside the OS and build fields.
            String deviceHash = WAUtil.getMD5Hex(clientOsInfo + clientDeviceInfo + WAUtil.getStorageSize(context));
            String localeHash = WAUtil.getMD5Hex(WAUtil.getClientBuildTime() + WAUtil.getCurrentCountryCode() + WAUtil.getCurrentLanguage(context) + WAUtil.getDeviceName() + WAUtil.getSimOperator(context));
            // Characters 8 to 23 of each digest are joined, so two 32-digit hex digests give a
            // 32-character id: 16 from the device hash and 16 from the locale hash.
            clientId = deviceHash.substring(8, 24) + localeHash.substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.sdkName, LogUtil.getStackTrace(e));
            // Without MD5 available the fallback is an empty string.
            clientId = "";
        }
        return clientId;
    }
}
