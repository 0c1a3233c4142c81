package com.wa.sdk.wa.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Handles the rationale dialog's negative ("Back") button: the permission is requested again
 * under the same request code, so the callback still registered there gets the new result.
 */
class PermissionRationaleReturnListener implements DialogInterface.OnClickListener {
    PermissionRationaleReturnListener(PermissionManager instance, Activity activity, String permission, int requestCode) {
        this.activity = activity;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    private final Activity activity;
    private final String permission;
    private final int requestCode;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
