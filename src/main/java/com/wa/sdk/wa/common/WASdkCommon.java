/*
 * Implements the WAICommon entry points by forwarding each one to a helper: logging to WALogcat,
 * permission checks and results to PermissionManager, invite records and rewards to
 * InviteRewardManager, and the update-link lookup to UpdateLinkDispatcher. No state is kept here.
 * Results come back through the callbacks passed in, except for onRequestPermissionsResult and
 * getInviteRewardStatusSPKey, which return theirs directly.
 */
package com.wa.sdk.wa.common;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.wa.sdk.common.WAICommon;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.wa.common.logcat.WALogcat;

public class WASdkCommon extends WAICommon {
    @Override
    public void enableLogcat(Activity activity) {
        // Enabling and disabling both go through the same shared WALogcat instance, so they act on
        // one logcat state.
        WALogcat.getInstance().enableLogcat(activity);
    }

    @Override
    public void disableLogcat(Activity activity) {
        WALogcat.getInstance().disableLogcat(activity);
    }

    @Override
    public void log(String category, String msg) {
        // Static calls, so logging needs no activity and works whether logcat display is enabled
        // or not.
        WALogcat.log(category, msg);
    }

    @Override
    public void logEvent(String category, String eventKey, long time, String msg) {
        WALogcat.logEvent(category, eventKey, time, msg);
    }

    @Override
    public void checkSelfPermission(@NonNull Activity activity, @NonNull String permission, WAPermissionCallback permissionCallback) {
        // Plain request with no rationale or settings message.
        PermissionManager.getInstance().requestPermission(activity, permission, permissionCallback);
    }

    @Override
    public void checkSelfPermission(@NonNull Activity activity, @NonNull String permission, boolean showRationale, String msgRationale, String msgSettings, WAPermissionCallback permissionCallback) {
        // Rationale and settings messages are passed through unchanged for PermissionManager to
        // show.
        PermissionManager.getInstance().requestPermissionWithRationale(activity, permission, showRationale, msgRationale, msgSettings, permissionCallback);
    }

    @Override
    public boolean onRequestPermissionsResult(@NonNull Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The boolean is exactly what PermissionManager returns for these results.
        return PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void getAppUpdateLink(WACallback callback) {
        // A new UpdateLinkDispatcher is created on every call, while the other calls here go to
        // shared getInstance() objects.
        UpdateLinkDispatcher.create().dispatch(callback);
    }

    @Override
    public void createInviteRecord(String platform, String requestId, String inviteeIds, WACallback callback) {
        // The callback goes to InviteRewardManager, which reports the outcome through it.
        InviteRewardManager.getInstance().createInvite(platform, requestId, inviteeIds, callback);
    }

    @Override
    public void inviteInstallReward(String platform, String platformUserId, String accessToken, String inviteIds, WACallback callback) {
        InviteRewardManager.getInstance().submitInviteReward(platform, platformUserId, accessToken, inviteIds, callback);
    }

    @Override
    public String getInviteRewardStatusSPKey(String platform, String platformUserId) {
        // The only invite call that answers synchronously, returning InviteRewardManager's key for
        // this platform and user.
        return InviteRewardManager.getInstance().getAlreadyRewardedKey(platform, platformUserId);
    }

    @Override
    public void inviteEventReward(String platform, String eventName, WACallback callback) {
        // Platform and event name are handed over as given; the outcome arrives through the
        // callback.
        InviteRewardManager.getInstance().checkInviteReward(platform, eventName, callback);
    }
}
