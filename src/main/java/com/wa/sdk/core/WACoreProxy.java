/*
 * Static entry point that starts the SDK once and forwards later calls to the WINGA core.
 * initialize loads the properties, starts network monitoring, creates the WINGA core and stores
 * its client id. It then initializes each registered core component in registration order and
 * finally marks the properties initialized. Methods that forward to the core log an error and
 * return "", false or nothing while that core is absent.
 */
package com.wa.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.WAConstants;
import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.utils.LogUtil;

/**
 * <p>
 * 类：{@code WACoreProxy}
 * </p>
 * 描述：SDK入口，游戏启动时调用initialize
 */
public final class WACoreProxy {
    /**
     * The WINGA core created by initialize; null before it or when it can't be created.
     */
    private static WAICore mCoreComponent;

    private static boolean mInitialized = false;

    /**
     * 初始化SDK，只执行一次：加载配置，然后按注册顺序初始化CORE组件（WINGA在前）
     * @param activity 游戏的Activity
     */
    public static synchronized void initialize(Activity activity) {
        if (mInitialized) {
            return;
        }
        // The flag is set before any work, so a later call returns at once even if this one throws
        // partway.
        mInitialized = true;
        WASdkProperties properties = WASdkProperties.getInstance();
        properties.load(activity);
        WANetworkManager.getInstance().init(activity.getApplicationContext());

        mCoreComponent = (WAICore) WAComponentFactory.createComponent(WAConstants.CHANNEL_WA, WAConstants.MODULE_CORE);
        if (mCoreComponent == null) {
            LogUtil.e("WA_INTERFACE_1.1.4", "Core module is not supported");
        } else {
            // The core's managers sign requests with the client id, so it is set before they start.
            properties.setClientId(mCoreComponent.getClientId(activity));
        }
        // The WINGA core is registered in the properties constructor, before anything from the
        // file, so it comes first here and initializes before host cores.
        for (WAComponent info : properties.getComponentsByModule(WAConstants.MODULE_CORE).values()) {
            // The WINGA entry reuses the core made above, since createComponent returns a new
            // instance on every call; other platforms get a fresh core that is not kept after this
            // loop.
            WAICore core = WAConstants.CHANNEL_WA.equals(info.getPlaf()) ? mCoreComponent
                    : (WAICore) WAComponentFactory.createComponent(info.getPlaf(), info.getModule());
            // Cores that could not be created are skipped, because the factory has already logged
            // why.
            if (core != null) {
                core.initialize(activity);
            }
        }
        properties.setInitialized(true);
    }

    /**
     * 设置调试模式
     */
    public static void setDebugMode(boolean isDebugMode) {
        WASdkProperties.getInstance().setDebugMode(isDebugMode);
        // Only the WINGA core is told; other cores are not kept after initialize, and before
        // initialize only the stored flag changes.
        if (mCoreComponent != null) {
            mCoreComponent.setDebugMode(isDebugMode);
        }
    }

    /**
     * 设置游戏角色信息，进入服务器后调用
     * @param serverId 服务器ID
     * @param gameUserId 游戏角色ID
     * @param level 角色等级
     */
    public static void setGameRole(String serverId, String gameUserId, String level) {
        WASdkProperties.getInstance().setGameRole(serverId, gameUserId, level);
    }

    /**
     * 获取设备的clientId，未初始化时返回空字符串
     */
    public static String getClientId(Context context) {
        if (mCoreComponent == null) {
            LogUtil.e("WA_INTERFACE_1.1.4", "Core module is not supported");
            return "";
        }
        return mCoreComponent.getClientId(context);
    }

    /**
     * 同步加载在线参数，必须在非主线程调用
     * @return 加载成功返回true
     */
    public static boolean loadOnlineParameterAndWaite() {
        if (mCoreComponent == null) {
            LogUtil.e("WA_INTERFACE_1.1.4", "Core module is not supported");
            return false;
        }
        return mCoreComponent.loadOnlineParameterAndWaite();
    }

    /**
     * 上报安装来源
     */
    public static void reportInstallCampaign(Context context) {
        if (mCoreComponent == null) {
            LogUtil.e("WA_INTERFACE_1.1.4", "Core module is not supported");
            return;
        }
        mCoreComponent.reportInstallCampaign(context);
    }

    private WACoreProxy() {
    }
}
