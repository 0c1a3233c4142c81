/*
 * Re-enables the create button when the confirmation dialog is cancelled, so the user can try
 * again.
 */
package com.wa.sdk.wa.user.ui.account;

import android.content.DialogInterface;

class CreateDialogCancelListener implements DialogInterface.OnCancelListener {
	private final AccountManagerFragment fragment;

	CreateDialogCancelListener(AccountManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		fragment.createButton.setEnabled(true);
	}
}
