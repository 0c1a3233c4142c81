/*
 * Holds the version string that SdkConstants appends to its SDK name.
 */
package com.wa.sdk.wa;

public class SdkVersion {

    public static String sdkVersion = "WINGA1.1.4";
}
