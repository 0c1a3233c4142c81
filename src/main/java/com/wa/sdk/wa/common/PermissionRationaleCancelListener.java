package com.wa.sdk.wa.common;

import android.app.Activity;
import android.content.DialogInterface;

import com.wa.sdk.common.model.WAPermissionCallback;

/**
 * Fires when the rationale dialog is cancelled, for example by Back or an outside touch. Like the
 * settings dialog's PermissionCancelListener, it reports the denial and removes the callback.
 */
class PermissionRationaleCancelListener implements DialogInterface.OnCancelListener {
    PermissionRationaleCancelListener(PermissionManager instance, Activity activity, String permission, int requestCode) {
        this.instance = instance;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    private final PermissionManager instance;
    private final String permission;
    private final int requestCode;

    @Override
    public void onCancel(DialogInterface dialog) {
        final WAPermissionCallback callback = instance.removeCallback(requestCode);
        if (callback != null) {
            callback.onRequestPermissionResult(new String[]{permission}, new boolean[]{false});
        }
    }
}
