/*
 * For the cancel button of the create-account confirmation: re-enables the create button, then
 * cancels the dialog.
 */
package com.wa.sdk.wa.user.ui.account;

import android.content.DialogInterface;

class CreateCancelClickListener implements DialogInterface.OnClickListener {
	private final AccountManagerFragment fragment;

	CreateCancelClickListener(AccountManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		fragment.createButton.setEnabled(true);
		dialogInterface.cancel();
	}
}
