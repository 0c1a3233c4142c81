/*
 * Handles a tap on a row of the account switch list. It reads that row's login type from the
 * fragment's adapter and asks the fragment to switch to the type's platform; a row with no type
 * does nothing.
 */
package com.wa.sdk.wa.user.ui.account;

import android.view.View;
import android.widget.AdapterView;

import com.wa.sdk.wa.user.model.LoginType;

class AccountItemClickListener implements AdapterView.OnItemClickListener
{
    final SwitchAccountFragment fragment;

    AccountItemClickListener(SwitchAccountFragment switchAccountFragment)
    {
        this.fragment = switchAccountFragment;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        LoginType loginType = this.fragment.accountAdapter.getLoginType(position);
        if (loginType != null) {
            String thirdPlatform = loginType.getPlatform();
            // A GUEST row switches through the WINGA platform, matching the way addAccounts treats
            // the two names as one entry.
            if ("GUEST".equals(thirdPlatform)) {
                thirdPlatform = "WINGA";
            }
            this.fragment.switchAccount(thirdPlatform);
        }
    }
}
