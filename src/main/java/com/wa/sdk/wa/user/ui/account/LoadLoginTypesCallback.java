/*
 * Hands fetched login types to AccountManagerFragment. On success the fragment rebuilds its list,
 * which may start the bound-account query, and then the progress bar is hidden. On error or
 * cancel, only the progress bar is hidden and the list stays as it was.
 */
package com.wa.sdk.wa.user.ui.account;

import android.view.View;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.user.model.LoginTypeResult;

class LoadLoginTypesCallback implements WACallback {

	final AccountManagerFragment fragment;

	LoadLoginTypesCallback(AccountManagerFragment fragment) {
		this.fragment = fragment;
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
		fragment.showAccounts(data.getItems());

		fragment.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onCancel() {
		fragment.progressBar.setVisibility(View.GONE);
	}

	public void handleError(int code, String text, LoginTypeResult loginTypeResult, Throwable exception) {

		fragment.progressBar.setVisibility(View.GONE);
	}
}
