/*
 * Settings button of the settings dialog: the stored callback is removed and gets onCancel instead
 * of a grant result, then the app's system settings page is opened.
 */
package com.wa.sdk.wa.common;

import android.app.Activity;
import android.content.DialogInterface;

import com.wa.sdk.common.model.WAPermissionCallback;

class PermissionSettingsListener implements DialogInterface.OnClickListener {
    PermissionSettingsListener(PermissionManager instance, int requestCode, Activity activity) {
        this.instance = instance;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    private final PermissionManager instance;
    private final int requestCode;
    private final Activity activity;


    @Override
    public void onClick(DialogInterface dialog, int which) {

        final WAPermissionCallback callback = instance.removeCallback(requestCode);
        if (callback != null) {
            callback.onCancel();
        }

        instance.openAppSettings(activity);
    }
}
