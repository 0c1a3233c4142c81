/*
 * Stand-in for the FACEBOOK core module (component.FACEBOOK.CORE) that a host bundles; not part of
 * the library. It has no deferred app link unless a test sets one with setDeferredAppLink. The other
 * core calls are the WINGA core's (WACoreProxy makes them on it alone); here they do nothing of their own.
 */
package com.wa.sdk.stubs;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WAICore;
import com.wa.sdk.core.WASdkProperties;

/**
 * <p>
 * 类：{@code FacebookCoreStub}
 * </p>
 * 描述：Facebook核心组件的替身，组件每次新建，所以状态是静态的
 */
public class FacebookCoreStub extends WAICore {
    private static volatile String deferredAppLink;

    /**
     * 只供测试调用：设置安装后取到的延迟深度链接，null为没有
     */
    public static void setDeferredAppLink(String appLink) {
        deferredAppLink = appLink;
    }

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

    /**
     * 没有延迟深度链接时以null成功回调
     */
    @Override
    public void fetchDeferredAppLinkData(Context context, WACallback<String> callback) {
        if (callback != null) {
            callback.onSuccess(200, "success", deferredAppLink);
        }
    }
}
