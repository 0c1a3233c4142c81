/*
 * Marks the account fetch as cancelled when its loading dialog is cancelled, so
 * AccountsFetchCallback drops a late result.
 */
package com.wa.sdk.wa.user.ui.account;

import android.content.DialogInterface;

class FetchCancelListener implements DialogInterface.OnCancelListener {
	final AccountManagerFragment fragment;

	FetchCancelListener(AccountManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		fragment.fetchCancelled = true;
	}
}
