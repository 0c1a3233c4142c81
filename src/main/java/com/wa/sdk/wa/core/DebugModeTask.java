/*
 * Applies the fetched test-device flag to the SDK debug mode on the main thread, where
 * ConfigManager.saveParameter posts it.
 */
package com.wa.sdk.wa.core;

import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.core.model.OnlineParameter;

class DebugModeTask implements Runnable {

    final ConfigManager owner;

    final OnlineParameter config;

    DebugModeTask(ConfigManager owner, OnlineParameter config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public void run() {
        // Debug mode that is already on is left alone; otherwise it is turned on only when
        // testDevice is exactly 1.
        if (!WASdkProperties.getInstance().isDebugMode()) {
            // Only test device can auto set debug mode
            WACoreProxy.setDebugMode(config.getTestDevice() == 1);
        }
    }
}
