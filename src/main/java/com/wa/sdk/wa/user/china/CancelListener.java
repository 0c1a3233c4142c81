/*
 * Handles cancelling the fast sign-in loading dialog by marking the activity's result as cancelled
 * and cancelling the task held in the activity's loginTask.
 */
package com.wa.sdk.wa.user.china;

import android.app.Activity;
import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {

    final CNUserDialogActivity activity;

    CancelListener(CNUserDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.setResult(Activity.RESULT_CANCELED);
        // The fast sign-in stops; LoginCallback.onCancel then shows the login ways.
        activity.cancelTask(activity.loginTask);
    }
}
