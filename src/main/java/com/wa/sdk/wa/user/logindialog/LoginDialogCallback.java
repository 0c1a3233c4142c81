/*
 * Reports the result of a component login started by LoginDialog to the dialog's caller. Success
 * dismisses the dialog. When autoLogin is set, success also saves the result's platform as the
 * cached type for the next auto-login. Error and cancel leave the dialog open. Every path tells
 * the caller first and hides the loading indicator last.
 */
package com.wa.sdk.wa.user.logindialog;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;

class LoginDialogCallback implements WACallback {

	final LoginDialog dialog;

	LoginDialogCallback(LoginDialog loginDialog) {
		dialog = loginDialog;
	}

	@Override
	public void onError(int code, String text, Object result, Throwable exception) {
		handleError(code, text, (WALoginResult) result, exception);
	}

	@Override
	public void onSuccess(int code, String text, Object data) {
		handleSuccess(code, text, (WALoginResult) data);
	}

	public void handleSuccess(int code, String text, WALoginResult data) {
		dialog.dismiss();
		if (dialog.callback != null)
			dialog.callback.onSuccess(code, text, data);

		if (dialog.autoLogin) {
			dialog.loginStore.saveCachedType(data.getPlatform());
		}

		dialog.hideLoading();
	}

	@Override
	public void onCancel() {

		if (dialog.callback != null)
			dialog.callback.onCancel();

		dialog.hideLoading();
	}

	public void handleError(int code, String text, WALoginResult loginResult, Throwable exception) {

		if (dialog.callback != null)
			dialog.callback.onError(code, text, loginResult, exception);

		dialog.hideLoading();
	}

}
