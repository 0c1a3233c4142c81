/*
 * Static facade that forwards logging, event, permission, update-link and platform UI calls to a
 * common-module component. Most methods share one lazily created component for the WINGA channel,
 * kept in a static field. The per-platform methods first check WASdkProperties for a registered
 * component and then ask the factory for a new one on every call. When no component is available,
 * a call logs and returns a neutral value (nothing, false or null); only getAppUpdateLink also
 * reports the failure through its callback.
 */
package com.wa.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.wa.sdk.WAActivityAnalytics;
import com.wa.sdk.WAConstants;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;

public final class WACommonProxy {
    /**
     * Cached WINGA/CMN component. It stays null after a failed lookup, so every later call retries
     * the factory instead of remembering the failure; once set, every later call reuses it.
     */
    private static WAICommon mCommonComponent;

    public static void enableLogcat(Activity activity) {
        if (mCommonComponent == null) {
            // The factory result is cast straight to WAICommon, so a component of another type
            // would raise ClassCastException here.
            mCommonComponent = (WAICommon) WAComponentFactory.createComponent(WAConstants.CHANNEL_WA, WAConstants.MODULE_COMMON);
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_1.1.4", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.enableLogcat(activity);
    }

    public static void disableLogcat(Activity activity) {
        if (mCommonComponent == null) {
            mCommonComponent = (WAICommon) WAComponentFactory.createComponent(WAConstants.CHANNEL_WA, WAConstants.MODULE_COMMON);
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_1.1.4", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.disableLogcat(activity);
    }

    public static void log(String tag, String msg) {
        if (mCommonComponent == null) {
            mCommonComponent = (WAICommon) WAComponentFactory.createComponent(WAConstants.CHANNEL_WA, WAConstants.MODULE_COMMON);
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_1.1.4", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.log(tag, msg);
    }

    public static void logEvent(String platform, String eventName, long sendTime, String content) {
        if (mCommonComponent == null) {
            mCommonComponent = (WAICommon) WAComponentFactory.createComponent(WAConstants.CHANNEL_WA, WAConstants.MODULE_COMMON);
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_1.1.4", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.logEvent(platform, eventName, sendTime, content);
    }

    /**
     * Activity results bypass the common component and go to the WACallbackManager singleton, so
     * this works even when the CMN module is absent. The boolean returned is that manager's
     * answer.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return WACallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If the component cannot be created, the callback is not invoked, so a caller waiting on it
     * gets no answer.
     */
    public static void checkSelfPermission(@NonNull Activity activity, @NonNull String permission, WAPermissionCallback callback) {
        if (mCommonComponent == null) {
            mCommonComponent = (WAICommon) WAComponentFactory.createComponent(WAConstants.CHANNEL_WA, WAConstants.MODULE_COMMON);
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_1.1.4", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.checkSelfPermission(activity, permission, callback);
    }

    /**
     * This variant passes the force-request flag and the two message texts through unchanged; the
     * component decides how to use them.
     */
    public static void checkSelfPermission(@NonNull Activity activity, @NonNull String permission, boolean forceRequest, String denyConfirmMsg, String permissionSettingMsg, WAPermissionCallback callback) {
        if (mCommonComponent == null) {
            mCommonComponent = (WAICommon) WAComponentFactory.createComponent(WAConstants.CHANNEL_WA, WAConstants.MODULE_COMMON);
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_1.1.4", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.checkSelfPermission(activity, permission, forceRequest, denyConfirmMsg, permissionSettingMsg, callback);
    }

    /**
     * Returns false when no component exists, the same value the WAICommon base method returns, so
     * callers see false in both cases.
     */
    public static boolean onRequestPermissionsResult(@NonNull Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (mCommonComponent == null) {
            mCommonComponent = (WAICommon) WAComponentFactory.createComponent(WAConstants.CHANNEL_WA, WAConstants.MODULE_COMMON);
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_1.1.4", "Logcat dose not supported");
                return false;
            }
        }
        return mCommonComponent.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void getAppUpdateLink(WACallback<String> callback) {
        if (mCommonComponent == null) {
            mCommonComponent = (WAICommon) WAComponentFactory.createComponent(WAConstants.CHANNEL_WA, WAConstants.MODULE_COMMON);
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_1.1.4", "Logcat dose not supported");
                // Unlike the other methods, this one reports a missing component to the caller,
                // with code 400 and a message naming the WINGA platform and the CMN module. The
                // callback may be null, hence the check.
                if (callback != null) {
                    callback.onError(400, "WINGA platform not support module CMN", null, null);
                }
                return;
            }
        }
        mCommonComponent.getAppUpdateLink(callback);
    }

    /**
     * Uses the given platform rather than WINGA and never touches the cached field. The
     * WASdkProperties lookup acts only as a gate: its result is discarded, and a separate
     * component is created by the factory for the call itself.
     */
    public static void floatView(@NonNull Activity activity, String platform, boolean isShow) {
        WAComponent component = WASdkProperties.getInstance().getComponent(platform, WAConstants.MODULE_COMMON);
        if (component == null) {
            Log.e("WA_INTERFACE_1.1.4", "Common module dose not supported");
            return;
        }
        WAICommon common = (WAICommon) WAComponentFactory.createComponent(platform, WAConstants.MODULE_COMMON);
        if (common == null) {
            Log.e("WA_INTERFACE_1.1.4", "Logcat dose not supported");
        } else {
            common.floatView(activity, isShow);
        }
    }

    public static void getAnnouncementInfo(@NonNull Activity activity, String platform) {
        WAComponent component = WASdkProperties.getInstance().getComponent(platform, WAConstants.MODULE_COMMON);
        if (component == null) {
            Log.e("WA_INTERFACE_1.1.4", "Common module dose not supported");
            return;
        }
        WAICommon common = (WAICommon) WAComponentFactory.createComponent(platform, WAConstants.MODULE_COMMON);
        if (common == null) {
            Log.e("WA_INTERFACE_1.1.4", "Logcat dose not supported");
        } else {
            common.getAnnouncementInfo(activity);
        }
    }

    /**
     * Returns null either when the platform has no registered common component or when the factory
     * yields none. Callers cannot tell those cases apart from a component that itself returns
     * null.
     */
    public static WAActivityAdPage getActivityAdPage(@NonNull Activity activity, String platform, WACallback<WAResult> callback) {
        WAComponent component = WASdkProperties.getInstance().getComponent(platform, WAConstants.MODULE_COMMON);
        if (component == null) {
            Log.e("WA_INTERFACE_1.1.4", "Common module dose not supported");
            return null;
        }
        WAICommon common = (WAICommon) WAComponentFactory.createComponent(platform, WAConstants.MODULE_COMMON);
        if (common == null) {
            Log.e("WA_INTERFACE_1.1.4", "Logcat dose not supported");
            return null;
        }
        return common.getActivityAdPage(activity, callback);
    }

    /**
     * Uses the same two-step gate as getActivityAdPage and likewise returns null on either
     * failure.
     */
    public static WAActivityAnalytics getActivityAnalytics(@NonNull Activity activity, String platform) {
        WAComponent component = WASdkProperties.getInstance().getComponent(platform, WAConstants.MODULE_COMMON);
        if (component == null) {
            Log.e("WA_INTERFACE_1.1.4", "Common module dose not supported");
            return null;
        }
        WAICommon common = (WAICommon) WAComponentFactory.createComponent(platform, WAConstants.MODULE_COMMON);
        if (common == null) {
            Log.e("WA_INTERFACE_1.1.4", "Logcat dose not supported");
            return null;
        }
        return common.getActivityAnalytics(activity);
    }
}
