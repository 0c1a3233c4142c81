/*
 * For the confirmation's OK button: closes the dialog, then starts account creation, whose outcome
 * re-enables the create button through CreateAccountCallback.
 */
package com.wa.sdk.wa.user.ui.account;

import android.content.DialogInterface;

class CreateConfirmClickListener implements DialogInterface.OnClickListener {

	private final AccountManagerFragment fragment;

	CreateConfirmClickListener(AccountManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();

		fragment.createAccount();
	}
}
