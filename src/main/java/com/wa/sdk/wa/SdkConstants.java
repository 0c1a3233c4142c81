/*
 * Holds shared SDK strings: a name built from SdkVersion and a binding request path.
 */
package com.wa.sdk.wa;

/**
 * WA SDK constants.
 */
public final class SdkConstants {
    public static String sdkName = "WASDK_" + SdkVersion.sdkVersion;

    public static String bindingPath = "/v2/binding.do";
}
