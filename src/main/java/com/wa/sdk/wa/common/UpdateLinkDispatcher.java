package com.wa.sdk.wa.common;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.core.ConfigManager;

public class UpdateLinkDispatcher {
    private UpdateLinkDispatcher() {
    }

    /**
     * Returns a new, stateless instance on every call.
     */
    public static UpdateLinkDispatcher create() {
        return new UpdateLinkDispatcher();
    }

    /**
     * Fetches the online parameters and passes their CPS download URL to the callback.
     */
    public void dispatch(WACallback callback) {
        // The wrapper turns the OnlineParameter result into its CPS download URL before the caller
        // sees it.
        UpdateLinkCallbackWrapper wrapper = new UpdateLinkCallbackWrapper(this, callback);
        ConfigManager.getInstance().fetchConfig(wrapper);


    }




}
