/*
 * Turns the result of the login dialog activity into calls on the caller's WACallback.
 * CNUserManager.startLoginActivity registers one instance under the login request code, and the
 * callback manager later hands it the result code and data intent. Success codes forward the
 * parceled login result and then show a welcome dialog, while cancel and failure codes first wipe
 * the stored login config.
 */
package com.wa.sdk.wa.user.china;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.user.LoginConfigStore;

class ActivityResultHandler implements WACallbackManagerImpl.Callback {

    final CNUserManager manager;
    final WACallback callback;
    final Activity activity;

    ActivityResultHandler(CNUserManager cnUserManager, WACallback callback, Activity activity) {
        this.manager = cnUserManager;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public boolean onActivityResult(int resultCode, Intent data) {
        WALoginResult loginResult;
        // With no callback nothing happens at all, not even the config wipe, yet the result is
        // still reported as handled by returning true.
        if (callback != null) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                // RESULT_NEXT_TIME (2) counts as a success, the same as RESULT_OK (-1), as long as
                // the parceled result is present.
                case CNUserDialogActivity.RESULT_NEXT_TIME:
                    if (data != null && data.hasExtra(CNUserDialogActivity.EXTRA_LOGIN_RESULT_DATA)) {
                        loginResult = data.getParcelableExtra(CNUserDialogActivity.EXTRA_LOGIN_RESULT_DATA);
                        callback.onSuccess(200, "Login success", loginResult);
                        new LoginSuccessDialog(activity).show();
                    } else {
                        callback.onError(400, "Login result data is null", null, null);
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    new LoginConfigStore(activity).clearAll();
                    callback.onCancel();
                    break;
                // Any other code, such as RESULT_ERROR (1), is a failure; the parceled result,
                // when present, supplies the server code and message, otherwise 400 is reported.
                default:
                    new LoginConfigStore(activity).clearAll();
                    if (data != null && data.hasExtra(CNUserDialogActivity.EXTRA_LOGIN_RESULT_DATA)) {
                        loginResult = data.getParcelableExtra(CNUserDialogActivity.EXTRA_LOGIN_RESULT_DATA);
                        callback.onError(loginResult.getCode(), loginResult.getMessage(), null, null);
                    } else {
                        callback.onError(400, "Login failed", null, null);
                    }
                    break;
            }
        }
        return true;
    }
}
