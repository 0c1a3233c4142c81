package com.wa.sdk.push;

import android.support.annotation.Nullable;

import com.wa.sdk.core.WAComponentFactory;

public class WAPushProxy {

    /**
     * Get Fireabse Device Token.
     *
     * @return the token of this device, or null if no push component is available.
     */
    @Nullable
    public static String getFireabseDeviceToken() {
        // Looks up the component registered as platform "PUSH", module "PUSH". A null result means
        // no push component is available, so the method returns null.
        WAIPush iPush = (WAIPush) WAComponentFactory.createComponent("PUSH", "PUSH");
        if (iPush == null) {
            return null;
        }

        return iPush.getFireabseDeviceToken();
    }
}
