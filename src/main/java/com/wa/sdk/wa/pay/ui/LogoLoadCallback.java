/*
 * Finishes a channel cell once Picasso's logo fetch ends. On success the logo is loaded into the
 * cell's image view and the progress bar is hidden. On error the cell shows the default background
 * and the channel name.
 */
package com.wa.sdk.wa.pay.ui;

import android.view.View;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.wa.R;

class LogoLoadCallback implements Callback {
    final ChannelAdapter adapter;
    final ChannelViewHolder holder;
    final String logoUrl;
    final WASdkPayChannel channel;

    LogoLoadCallback(ChannelAdapter adapter, ChannelViewHolder holder, String logoUrl, WASdkPayChannel channel) {
        this.adapter = adapter;
        this.holder = holder;
        this.logoUrl = logoUrl;
        this.channel = channel;
    }

    @Override
    public void onSuccess() {
        holder.progressBar.setVisibility(View.GONE);
        // A second load is needed because fetch only filled the cache; this load can be served
        // from that cache.
        Picasso.with(adapter.context).load(logoUrl).into(holder.logoView);
        // INVISIBLE: the name keeps its space so the grid cells stay the same size.
        holder.nameView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onError() {
        // Same fallback as an empty logo URL.
        holder.logoView.setImageResource(R.drawable.wa_sdk_shape_default_pay_bg);
        holder.nameView.setVisibility(View.VISIBLE);
        holder.nameView.setText(channel.getChannelName());
        holder.progressBar.setVisibility(View.GONE);
    }
}
