/*
 * Picasso callback for one list row that switches the row between the loaded logo and a text
 * fallback: on success only the icon shows, on failure the default background shows with the
 * platform name unchanged, and the progress bar is hidden either way.
 */
package com.wa.sdk.wa.user.adapter;

import android.view.View;

import com.squareup.picasso.Callback;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.model.LoginType;

class ImageLoadCallback implements Callback {
    final LoginFormAdapter adapter;
    final ViewHolder holder;
    final LoginType loginType;

    ImageLoadCallback(LoginFormAdapter adapter, ViewHolder holder, LoginType loginType) {
        this.adapter = adapter;
        this.holder = holder;
        this.loginType = loginType;
    }

    @Override
    public void onSuccess() {
        holder.icon.setVisibility(View.VISIBLE);
        holder.name.setVisibility(View.GONE);
        holder.progress.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        holder.icon.setImageResource(R.drawable.wa_sdk_shape_default_login_bg);
        holder.name.setVisibility(View.VISIBLE);
        holder.name.setText(loginType.getPlatform());
        holder.progress.setVisibility(View.GONE);
    }
}
