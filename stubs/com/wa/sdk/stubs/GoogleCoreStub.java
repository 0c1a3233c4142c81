/*
 * Stand-in for the GOOGLE core module (component.GOOGLE.CORE) that a host bundles; not part of the
 * library. Its advertising id is made once per install and kept in the preferences. The other core
 * calls are the WINGA core's (WACoreProxy makes them on it alone); here they do nothing of their own.
 */
package com.wa.sdk.stubs;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.core.WAICore;
import com.wa.sdk.core.WASdkProperties;

import java.util.UUID;

/**
 * <p>
 * 类：{@code GoogleCoreStub}
 * </p>
 * 描述：Google核心组件的替身
 */
public class GoogleCoreStub extends WAICore {
    /**
     * WACoreProxy.initialize对每个已注册的CORE组件调用
     */
    @Override
    public void initialize(Activity activity) {
    }

    @Override
    public void setDebugMode(boolean isDebugMode) {
    }

    @Override
    public String getClientId(Context context) {
        return WASdkProperties.getInstance().getClientId();
    }

    @Override
    public boolean loadOnlineParameterAndWaite() {
        return false;
    }

    @Override
    public void reportInstallCampaign(Context context) {
    }

    @Override
    public String getGGAdvertisingId(Context context) {
        synchronized (GoogleCoreStub.class) {
            WASharedPrefHelper prefs = WASharedPrefHelper.newInstance(context, "wa_stub_google_core");
            String adsId = prefs.getString("advertising_id", null);
            if (adsId == null) {
                adsId = UUID.randomUUID().toString();
                prefs.saveString("advertising_id", adsId);
            }
            return adsId;
        }
    }
}
