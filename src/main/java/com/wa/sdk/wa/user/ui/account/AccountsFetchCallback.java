/*
 * Takes the bound-account query result for AccountManagerFragment. On success, unless the user
 * cancelled the loading dialog, it sorts the accounts into the fragment's WINGA user id set and
 * its per-platform map. It then marks the accounts as loaded and refreshes the list. On error it
 * shows a toast, with codes -202 and 4014 sharing the need-login message. Every path dismisses the
 * loading dialog.
 */
package com.wa.sdk.wa.user.ui.account;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.wa.R;

import java.util.List;

class AccountsFetchCallback implements WACallback {

	final AccountManagerFragment fragment;

	AccountsFetchCallback(AccountManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onError(int code, String text, Object waAccountResult, Throwable exception) {
		handleError(code, text, (WAAccountResult) waAccountResult, exception);
	}

	@Override
	public void onSuccess(int code, String text, Object data) {
		handleSuccess(code, text, (WAAccountResult) data);
	}

	public void handleSuccess(int code, String text, WAAccountResult data) {
		fragment.dismissLoadingDialog();
		if (!fragment.fetchCancelled) {

			List<WAAccount> accounts = data.getAccounts();

			// An empty result leaves accountsLoaded false, so the next showAccounts queries again.
			if (accounts != null && !accounts.isEmpty()) {
				for (WAAccount account : accounts) {
					if ("WINGA".equals(account.getPlatform())) {
						fragment.wingaUserIds.add(account.getPlatformUserId());
					} else {
						// A later account for the same platform replaces the earlier one.
						fragment.accountsByPlatform.put(account.getPlatform(), account);
					}
				}
				fragment.accountsLoaded = true;
				fragment.adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCancel() {
		fragment.dismissLoadingDialog();
	}

	public void handleError(int code, String text, WAAccountResult waAccountResult, Throwable exception) {
		if (-202 == code || 4014 == code) {
			fragment.showToast(R.string.wa_sdk_need_login);
		} else {
			fragment.showToast(R.string.wa_sdk_read_account_error);
		}
		fragment.adapter.notifyDataSetChanged();
		fragment.dismissLoadingDialog();
	}
}
