/*
 * Closes the login dialog through cancel(), so its cancel listener runs and the caller's callback
 * receives onCancel.
 */
package com.wa.sdk.wa.user.logindialog;

import android.view.View;

class LoginCloseClickListener implements View.OnClickListener {
	final LoginDialog dialog;

	LoginCloseClickListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.cancel();
	}
}
