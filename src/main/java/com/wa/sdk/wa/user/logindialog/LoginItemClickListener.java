/*
 * Starts a login for the tapped grid row by passing its platform to loginWithPlatform; a position
 * with no login type is ignored.
 */
package com.wa.sdk.wa.user.logindialog;

import android.view.View;
import android.widget.AdapterView;

import com.wa.sdk.wa.user.model.LoginType;

class LoginItemClickListener implements AdapterView.OnItemClickListener {

	final LoginDialog dialog;

	LoginItemClickListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int i, long l) {

		LoginType loginType = dialog.adapter.getLoginType(i);
		// The raw platform, such as GUEST, is passed; loginWithPlatform maps it to its component.
		if (loginType != null)
			dialog.loginWithPlatform(loginType.getPlatform());
	}
}
