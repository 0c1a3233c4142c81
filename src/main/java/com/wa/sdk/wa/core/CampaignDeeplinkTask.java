package com.wa.sdk.wa.core;

import android.content.Context;

import com.wa.sdk.core.WAICore;

/**
 * 获取深度链接任务
 */

class CampaignDeeplinkTask implements Runnable {

    /* Object */
    final CampaignManager manager;
    final WAICore core;
    final Context context;

    CampaignDeeplinkTask(CampaignManager m, WAICore c, Context ctx) {
        manager = m;
        core = c;
        context = ctx;
    }

    @Override
    public void run() {
        // Runs on the executor thread. The outcome reaches the manager only through
        // DeeplinkCallback.
        core.fetchDeferredAppLinkData(context, new DeeplinkCallback(this));
    }
}
