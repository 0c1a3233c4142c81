/*
 * Holds the interface build version string as a non-instantiable constant.
 */
package com.wa.sdk;

public class WASdkInterfaceVersion {
    public static final String BUILD = "1.1.4";

    private WASdkInterfaceVersion() {
    }
}
