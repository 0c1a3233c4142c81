package com.wa.sdk.wa.user.ui.account;

import android.view.View;

import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.wa.user.model.LoginType;

class AccountBindClickListener implements View.OnClickListener {

    final AccountListAdapter adapter;
    final LoginType loginType;
    final AccountViewHolder holder;

    AccountBindClickListener(AccountListAdapter adapter, LoginType loginType, AccountViewHolder holder) {
        this.adapter = adapter;
        this.loginType = loginType;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        WAAccount account = (WAAccount) this.adapter.owner.accountsByPlatform.get(this.loginType.getPlatform());
        // The stored account is looked up when clicked, so a bind finished after the row was drawn
        // is seen. With none stored, only the platform goes to bindAccount; otherwise the values
        // go to confirmUnbind.
        if (account == null)
            this.adapter.owner.bindAccount(
                    loginType.getPlatform(),
                    holder.id,
                    holder.button);
        else
            this.adapter.owner.confirmUnbind(
                    account.getPlatform(),
                    account.getPlatformUserId(),
                    holder.id,
                    holder.button);
    }

}
