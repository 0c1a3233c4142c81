/*
 * Re-sizes a LoginSuccessDialog when the device turns. The listener fires on sensor angle changes,
 * but the angle passed in is ignored; instead it compares the configuration orientation with the
 * one last seen, starting from the one at construction.
 */
package com.wa.sdk.wa.user.china;

import android.content.Context;
import android.view.OrientationEventListener;

class OrientationWatcher extends OrientationEventListener {

    final LoginSuccessDialog dialog;
    int lastOrientation;

    OrientationWatcher(LoginSuccessDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
        lastOrientation = context.getResources().getConfiguration().orientation;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Re-layout the dialog only when the configured orientation actually changed
        int currentOrientation = dialog.getContext().getResources().getConfiguration().orientation;
        if (lastOrientation != currentOrientation) {
            // The new value is stored before the re-layout, so later sensor events at the same
            // orientation do nothing.
            lastOrientation = dialog.getContext().getResources().getConfiguration().orientation;
            dialog.updateLayoutForOrientation(lastOrientation);
        }
    }
}
