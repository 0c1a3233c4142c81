/*
 * Handles the result of creating a new account from AccountManagerFragment. Each path re-enables
 * the create button and dismisses the loading dialog. On success, the login result is put in a
 * bundle under "wa_sdk_extra_data" and the host activity finishes with result 2. An error only
 * shows a toast, and a cancel does nothing more.
 */
package com.wa.sdk.wa.user.ui.account;

import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;

class CreateAccountCallback implements WACallback {

	private final AccountManagerFragment fragment;

	CreateAccountCallback(AccountManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onError(int code, String text, Object waLoginResult, Throwable exception) {
		handleError(code, text, (WALoginResult) waLoginResult, exception);
	}

	@Override
	public void onSuccess(int code, String text, Object data) {
		handleSuccess(code, text, (WALoginResult) data);
	}

	public void handleSuccess(int code, String text, WALoginResult data) {
		fragment.createButton.setEnabled(true);
		fragment.dismissLoadingDialog();

		Bundle bundle = new Bundle();
		bundle.putParcelable("wa_sdk_extra_data", data);
		fragment.finishWithResult(2, bundle);
	}

	@Override
	public void onCancel() {
		fragment.createButton.setEnabled(true);
		fragment.dismissLoadingDialog();
	}

	public void handleError(int code, String text, WALoginResult waLoginResult, Throwable exception) {
		fragment.createButton.setEnabled(true);
		fragment.dismissLoadingDialog();
		fragment.showToast(R.string.wa_sdk_create_account_error);
	}
}
