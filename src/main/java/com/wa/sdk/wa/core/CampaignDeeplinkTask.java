/*
 * Runnable that CampaignManager queues on WAExecutor to ask a given WAICore for deferred app link
 * data; the answer returns through DeeplinkCallback, which reaches back through this task's
 * manager and context fields.
 */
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

    CampaignDeeplinkTask(CampaignManager manager, WAICore core, Context context) {
        this.manager = manager;
        this.core = core;
        this.context = context;
    }

    @Override
    public void run() {
        // The callback holds this task, so the manager and context remain reachable when the
        // result arrives.
        core.fetchDeferredAppLinkData(context, new DeeplinkCallback(this));
    }
}
