/*
 * Assigns each permission request a fixed code; getRequestCode adds 100, so PermissionGetAccounts
 * yields 101 and PermissionDefault 105.
 */
package com.wa.sdk.wa.common;

enum PermissionRequestCode {
    PermissionMultiple(0),
    PermissionGetAccounts(1),
    PermissionReadExternalStorage(2),
    PermissionWriteExternalStorage(3),
    PermissionReadPhoneState(4),
    PermissionDefault(5),
    ;

    PermissionRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    private final int requestCode;


    public int getRequestCode() {
        return requestCode + 100;
    }
}
