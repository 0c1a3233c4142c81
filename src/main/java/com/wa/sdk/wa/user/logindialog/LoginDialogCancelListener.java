/*
 * Turns any cancel of the login dialog, including one from the close button, into onCancel on the
 * caller's callback when one is set.
 */
package com.wa.sdk.wa.user.logindialog;

import android.content.DialogInterface;

class LoginDialogCancelListener implements DialogInterface.OnCancelListener {

	final LoginDialog dialog;

	LoginDialogCancelListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		if (dialog.callback != null)
			dialog.callback.onCancel();
	}
}
