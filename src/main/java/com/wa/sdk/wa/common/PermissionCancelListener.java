/*
 * Handles the settings dialog being dismissed without pressing its button. It takes the stored
 * callback for the request code and reports the first grant result, which is the denial that
 * opened the dialog, so the caller receives false.
 */
package com.wa.sdk.wa.common;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.wa.sdk.common.model.WAPermissionCallback;

class PermissionCancelListener implements DialogInterface.OnCancelListener {
    PermissionCancelListener(PermissionManager instance, int requestCode, int[] grandResults, String[] permissions) {
        this.instance = instance;
        this.requestCode = requestCode;
        this.grandResults = grandResults;
        this.permissions = permissions;
    }

    private final PermissionManager instance;
    private final int requestCode;
    private final int[] grandResults;
    private final String[] permissions;

    @Override
    public void onCancel(DialogInterface dialog) {
        final WAPermissionCallback callback = instance.removeCallback(requestCode);
        if (callback != null) {
            callback.onRequestPermissionResult(permissions, new boolean[]{(PackageManager.PERMISSION_GRANTED == grandResults[0])});
        }
    }
}
