/*
 * Positive button of the rationale dialog: it removes the callback stored for the request code and
 * reports the single permission as not granted. If no callback is stored any more, the click has
 * no further effect.
 */
package com.wa.sdk.wa.common;

import android.content.DialogInterface;

import com.wa.sdk.common.model.WAPermissionCallback;

class PermissionDenyListener implements DialogInterface.OnClickListener {
    PermissionDenyListener(PermissionManager instance, int requestCode, String permission) {
        this.instance = instance;
        this.requestCode = requestCode;
        this.permission = permission;
    }

    private final PermissionManager instance;
    private final int requestCode;
    private final String permission;


    @Override
    public void onClick(DialogInterface dialog, int which) {
        final WAPermissionCallback callback = instance.removeCallback(requestCode);
        if (callback != null) {
            callback.onRequestPermissionResult(new String[]{permission}, new boolean[]{false});
        }
    }
}
