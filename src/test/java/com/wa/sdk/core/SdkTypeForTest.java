package com.wa.sdk.core;

/** Lets a test run the SDK as another host type after init (the shared settings file says 0). */
public final class SdkTypeForTest {

    public static void set(int sdkType) {
        WASdkProperties.getInstance().setSDKType(sdkType);
    }

    private SdkTypeForTest() {
    }
}
