/*
 * Backs the account binding list with an ordered list of login types and draws one row per type.
 * Each row shows the platform name, the masked bound user id or an unbound note, and a bind or
 * unbind button. Row state comes from the owning fragment's accountsByPlatform map and
 * accountsLoaded flag. Both are read each time a row is drawn, so a change to them shows only
 * after notifyDataSetChanged runs. Button clicks go through AccountBindClickListener back to the
 * owner, and item ids are simply positions.
 */
package com.wa.sdk.wa.user.ui.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.model.LoginType;

import java.util.ArrayList;
import java.util.List;

class AccountListAdapter extends BaseAdapter {

    final AccountManagerFragment owner;
    private final List<LoginType> accounts = new ArrayList();

    AccountListAdapter(AccountManagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public Object getItem(int position) {
        return getAccount(position);
    }

    /**
     * A null type is ignored. Passing false for notifyChange lets a caller add several types and
     * refresh once.
     */
    public void addAccount(LoginType loginType, boolean notifyChange) {
        if (loginType != null) {
            this.accounts.add(loginType);
            if (notifyChange)
                notifyDataSetChanged();
        }
    }

    public void clearAccounts(boolean notifyChange) {
        this.accounts.clear();
        if (notifyChange)
            notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.accounts.size();
    }

    public LoginType getAccount(int position) {
        return this.accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountViewHolder holder;
        View view;
        // A new row inflates the layout and caches its three views in a holder tagged on the view;
        // a recycled row reuses that holder instead of looking the views up again.
        if (convertView == null) {
            view = View.inflate(this.owner.getActivity(), R.layout.wa_sdk_item_bind_account, null);
            holder = new AccountViewHolder(this);
            holder.label = ((TextView) view.findViewById(R.id.wa_sdk_tv_item_bind_account_label));
            holder.id = ((TextView) view.findViewById(R.id.wa_sdk_tv_item_bind_account_id));
            holder.button = ((Button) view.findViewById(R.id.wa_sdk_btn_facebook_bind));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AccountViewHolder) view.getTag();
        }

        LoginType loginType = getAccount(position);

        holder.label.setText(String.format("%s: ", loginType.getPlatform()));
        if (this.owner.accountsByPlatform.containsKey(loginType.getPlatform())) {
            WAAccount account = (WAAccount) this.owner.accountsByPlatform.get(loginType.getPlatform());
            if (account != null) {
                holder.id.setText(this.owner.maskAccountName(account.getPlatformUserId()));
                holder.button.setText(R.string.wa_sdk_unbind);
            }
        } else {
            holder.id.setText(R.string.wa_sdk_account_unbound);
            holder.button.setText(R.string.wa_sdk_bind);
        }

        // A fresh listener on every draw ties the button to this position's type and holder, since
        // recycled views move between positions.
        holder.button.setOnClickListener(new AccountBindClickListener(this, loginType, holder));
        // Buttons stay disabled until the owner sets accountsLoaded and the list is drawn again.
        holder.button.setEnabled(this.owner.accountsLoaded);

        return view;
    }
}
