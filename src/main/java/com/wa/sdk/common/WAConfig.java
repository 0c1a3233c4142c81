/*
 * Static configuration values shared across the SDK: delay and time settings, key strings and file
 * names for stored settings, an Open Graph object key and the order-creation request path.
 */
package com.wa.sdk.common;

public final class WAConfig {
    public static final String FB_OPEN_GRAPH_CREATE_OBJECT_KEY = "fbsdk:create_object";
    public static final int PAYMENT_REPORT_TIME = 15;
    public static final int PAY_REORDER_DELAY_DEFAULT = 3;
    public static final int PREVENT_MULTIPLE_TAP_TIME = 1000;
    public static final String SHARE_PRE_CONFIG = "wa_sdk_config";
    public static final String SHARE_PRE_LOGIN_CONFIG = "wa_sdk_login_config";
    /**
     * Key strings must stay unchanged once released, because values written under an old key are
     * not found under a new one.
     */
    public static final String SP_KEY_CLIENT_ID = "wa_sdk_client_id";
    public static final String SP_KEY_ENABLE_EXTEND = "wa_sdk_enable_extend";
    public static final String SP_KEY_ENABLE_PATCH = "wa_sdk_enable_patch";
    public static final String SP_KEY_FB_SECRET_KEY = "wa_sdk_fb_secret_key";
    public static final String SP_KEY_LOGIN_FLOW = "wa_sdk_login_flow";
    public static final String SP_KEY_LOGIN_PLATFORM = "wa_sdk_login_platform";
    public static final String SP_KEY_LOGIN_PLATFORM_TOKEN = "wa_sdk_login_platform_token";
    public static final String SP_KEY_LOGIN_PLATFORM_USER_ID = "wa_sdk_login_platform_user_id";
    public static final String SP_KEY_LOGIN_WA_TOKEN = "wa_sdk_login_wa_token";
    public static final String SP_KEY_LOGIN_WA_USER_ID = "wa_sdk_login_wa_sdk_user_id";
    public static final String SP_KEY_LOGIN_WA_USER_NAME = "wa_sdk_login_wa_sdk_user_name";
    public static final String SP_KEY_PATCH_ID = "wa_sdk_patch_id";
    public static final String SP_KEY_PATCH_VERSION = "wa_sdk_patch_version";
    public static final String SP_KEY_PAY_REORDER_DELAY = "wa_sdk_pay_order_delay";
    /**
     * This is only a path: it begins with a slash and carries no host, so it has to be joined to a
     * base address before use.
     */
    public static final String URL_CREATE_ORDER = "/v3/pay/create_order.do";

    private WAConfig() {
    }
}
