package com.wa.sdk.wa.user.ui.account;

import android.widget.Button;
import android.widget.TextView;

/**
 * Caches a bound-account row's child views so reused rows skip findViewById.
 */
class AccountViewHolder {
    final AccountListAdapter adapter;
    TextView label;
    TextView id;
    Button button;

    AccountViewHolder(AccountListAdapter adapter) {
        this.adapter = adapter;
    }
}
