package com.wa.sdk.wa.common;

import java.util.Map;

/**
 * One retry pass over every invite payload left in the cache by earlier failures.
 */
class RetryRunnable implements Runnable {
    final InviteRewardManager manager;

    RetryRunnable(InviteRewardManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Map<String, ?> cached = manager.cache.getAll();
        for (Map.Entry<String, ?> entry : cached.entrySet()) {
            if (entry.getValue() instanceof String) {
                manager.retryCachedInvite(entry.getKey(), (String) entry.getValue());
            }
        }
    }
}
