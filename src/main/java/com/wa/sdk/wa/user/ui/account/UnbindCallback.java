/*
 * Applies the result of unbinding one platform to AccountManagerFragment and that platform's row.
 * Every path re-enables the row's button and dismisses the loading dialog. Each path then notifies
 * bound-account listeners through AccountManager with the shared WABindResult, after setting its
 * code and message. Success also turns the row back into a bind row and shows a success toast. An
 * error shows a toast chosen by its code.
 */
package com.wa.sdk.wa.user.ui.account;

import android.widget.Button;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.AccountManager;

class UnbindCallback implements WACallback {

	final AccountManagerFragment fragment;
	final String platform;
	final Button unbindButton;
	final TextView statusView;
	final WABindResult bindResult;

	UnbindCallback(AccountManagerFragment fragment,
				   String platform, Button unbindButton, TextView statusView, WABindResult result) {
		this.fragment = fragment;
		this.platform = platform;
		this.unbindButton = unbindButton;
		this.statusView = statusView;
		bindResult = result;
	}

	@Override
	public void onError(int code, String text, Object waResult, Throwable exception) {
		handleError(code, text, (WAResult) waResult, exception);
	}

	@Override
	public void onSuccess(int code, String text, Object data) {
		handleSuccess(code, text, (WAResult) data);
	}

	public void handleSuccess(int code, String text, WAResult data) {
		// Removing the entry lets bindAccount bind this platform again and lowers the count that
		// confirmUnbind checks.
		fragment.accountsByPlatform.remove(platform);

		// Resets the row to its unbound look: no tag, bind text on the button and unbound status
		// text.
		unbindButton.setTag(null);
		statusView.setText(R.string.wa_sdk_account_unbound);
		unbindButton.setText(R.string.wa_sdk_bind);
		unbindButton.setEnabled(true);

		fragment.dismissLoadingDialog();
		fragment.showToast(R.string.wa_sdk_unbind_account_success);

		bindResult.setCode(code);
		bindResult.setMessage(text);
		AccountManager.getInstance().notifyBoundAccountChanged(false, bindResult);
	}

	@Override
	public void onCancel() {
		unbindButton.setEnabled(true);

		fragment.dismissLoadingDialog();

		// onCancel carries no code or text, so -100 and a fixed message are reported instead.
		bindResult.setCode(-100);
		bindResult.setMessage("Unbind canceled");
		AccountManager.getInstance().notifyBoundAccountChanged(false, bindResult);
	}

	public void handleError(int code, String text, WAResult waResult, Throwable exception) {
		unbindButton.setEnabled(true);

		fragment.dismissLoadingDialog();

		// -202 and 4014 share the need-login toast, as in AccountsFetchCallback; any other code
		// gets the generic unbind error.
		if (-202 == code
				|| 4014 == code) {
			fragment.showToast(R.string.wa_sdk_need_login);
		} else {
			fragment.showToast(R.string.wa_sdk_unbind_account_error);
		}

		bindResult.setCode(code);
		bindResult.setMessage(text);
		AccountManager.getInstance().notifyBoundAccountChanged(false, bindResult);
	}
}
