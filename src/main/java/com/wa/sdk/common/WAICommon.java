/*
 * Base type for common-module components; the proxy casts factory results to it. It declares no
 * abstract methods, and every method is a no-op or returns false, an empty string or null. An
 * implementation therefore overrides only the features it supports, and the rest quietly fall back
 * to these defaults.
 */
package com.wa.sdk.common;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.wa.sdk.WAActivityAnalytics;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.model.WAResult;

public abstract class WAICommon {
    public void enableLogcat(Activity activity) {
    }

    public void disableLogcat(Activity activity) {
    }

    public void log(String tag, String msg) {
    }

    public void logEvent(String platform, String eventName, long sendTime, String content) {
    }

    /**
     * The default permission checks never call the callback, so an implementation that supports
     * permissions must override them to answer.
     */
    public void checkSelfPermission(@NonNull Activity activity, @NonNull String permission, WAPermissionCallback callback) {
    }

    public void checkSelfPermission(@NonNull Activity activity, @NonNull String permission, boolean forceRequest, String denyConfirmMsg, String permissionSettingMsg, WAPermissionCallback callback) {
    }

    public boolean onRequestPermissionsResult(@NonNull Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }

    public void getAppUpdateLink(WACallback<String> callback) {
    }

    public void createInviteRecord(String platform, String requestId, String inviteeIds, WACallback<WAResult> callback) {
    }

    public void inviteInstallReward(String platform, String platformUserId, String accessToken, String inviteIds, WACallback<WAResult> callback) {
    }

    public String getInviteRewardStatusSPKey(String platform, String platformUserId) {
        return "";
    }

    public void inviteEventReward(String platform, String eventName, WACallback<WAResult> callback) {
    }

    public void floatView(Activity activity, boolean isShow) {
    }

    public void getAnnouncementInfo(Activity activity) {
    }

    /**
     * WACommonProxy passes these null defaults back to its callers, and it returns the same value
     * when no component exists.
     */
    public WAActivityAdPage getActivityAdPage(Activity activity, WACallback<WAResult> callback) {
        return null;
    }

    public WAActivityAnalytics getActivityAnalytics(Activity activity) {
        return null;
    }
}
