/*
 * Re-enables the create button when the loading dialog shown during account creation is cancelled.
 */
package com.wa.sdk.wa.user.ui.account;

import android.content.DialogInterface;

class CreateLoadingCancelListener implements DialogInterface.OnCancelListener {
	final AccountManagerFragment fragment;

	CreateLoadingCancelListener(AccountManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		fragment.createButton.setEnabled(true);
	}
}
