package com.wa.sdk.wa.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the store's install referrer (com.android.vending.INSTALL_REFERRER, extra "referrer") to
 * CampaignManager as the Google campaign reference.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // An empty referrer stores nothing (saveGoogleReference ignores it).
        CampaignManager.getInstance().saveGoogleReference(context, intent.getStringExtra("referrer"));
    }
}
