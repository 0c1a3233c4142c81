/*
 * Receives the result of fetching login types for a LoginDialog and decides what the dialog does
 * next. On success, the types go into the dialog's grid. If auto-login is on and a type is cached,
 * a login with that type starts; otherwise the loading indicator is hidden and the dialog shown.
 * On error or cancel, the loading indicator is hidden and the caller's callback, if set, is told,
 * and the dialog is not shown.
 */
package com.wa.sdk.wa.user.logindialog;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.user.model.LoginTypeResult;

class LoadLoginTypesCallback implements WACallback {
	final WACallback callback;
	final LoginDialog dialog;

	LoadLoginTypesCallback(LoginDialog loginDialog, WACallback callback) {
		dialog = loginDialog;
		this.callback = callback;
	}

	@Override
	public void onError(int code, String text, Object loginTypeResult, Throwable exception) {
		handleError(code, text, (LoginTypeResult) loginTypeResult, exception);
	}

	@Override
	public void onSuccess(int code, String text, Object data) {
		handleSuccess(code, text, (LoginTypeResult) data);
	}

	public void handleSuccess(int code, String text, LoginTypeResult data) {

		dialog.updateLoginTypes(data.getItems());

		String cachedType = dialog.loginStore.getCachedType();
		if (dialog.autoLogin && !StringUtil.isEmpty(cachedType)) {
			dialog.loginWithPlatform(cachedType);

		} else {
			dialog.hideLoading();
			dialog.show();
		}
	}

	@Override
	public void onCancel() {
		dialog.hideLoading();
		if (callback != null) {
			callback.onCancel();
		}
	}

	public void handleError(int code, String text, LoginTypeResult loginTypeResult, Throwable exception) {
		dialog.hideLoading();

		if (callback != null) {
			// Only the code and text are forwarded; the result object and exception go on as null.
			callback.onError(code, text, null, null);
		}
	}
}
