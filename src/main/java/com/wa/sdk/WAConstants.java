/*
 * Shared constant values for the SDK interface: platform channel names, module codes, currency
 * codes, social permission and request names, and integer codes for gender, login flow, payment
 * and real-name states. The proxies pair a CHANNEL value with a MODULE value to ask the component
 * factory for an implementation, as WAApwProxy does with the app-wall pair and WACommonProxy does
 * with the WINGA/CMN pair.
 */
package com.wa.sdk;

public class WAConstants {
    public static final String ACTION_NOTIFICATION_OPENED = "com.wa.sdk.push.intent.NOTIFICATION_OPENED";
    /**
     * Channel strings are the platform names handed to the component factory, and several differ
     * from their constant names: CHANNEL_WA is WINGA and CHANNEL_APW is WAAPW. Callers that pass
     * literals must match these exact values.
     */
    public static final String CHANNEL_APPLE = "APPLE";
    public static final String CHANNEL_APPSFLYER = "APPSFLYER";
    public static final String CHANNEL_APW = "WAAPW";
    public static final String CHANNEL_BAIDU = "BAIDU";
    public static final String CHANNEL_CHARTBOOST = "CHARTBOOST";
    public static final String CHANNEL_FACEBOOK = "FACEBOOK";
    public static final String CHANNEL_GOOGLE = "GOOGLE";
    public static final String CHANNEL_HUP = "WAHUP";
    public static final String CHANNEL_INSTAGRAM = "INSTAGRAM";
    public static final String CHANNEL_PUSH = "PUSH";
    public static final String CHANNEL_QIHU360 = "QIHU360";
    public static final String CHANNEL_TWITTER = "TWITTER";
    public static final String CHANNEL_UC = "UC";
    public static final String CHANNEL_VK = "VK";
    public static final String CHANNEL_WA = "WINGA";
    public static final String CHANNEL_WEBPAY = "WEBPAY";
    public static final String CHANNEL_WECHAT = "WECHAT";
    public static final String CURRENCY_BRL = "BRL";
    public static final String CURRENCY_CAD = "CAD";
    public static final String CURRENCY_CNY = "CNY";
    public static final String CURRENCY_EUR = "EUR";
    public static final String CURRENCY_GBP = "GBP";
    public static final String CURRENCY_HKD = "HKD";
    public static final String CURRENCY_JPY = "JPY";
    public static final String CURRENCY_KPW = "KPW";
    public static final String CURRENCY_KRW = "KRW";
    public static final String CURRENCY_USD = "USD";
    public static final String CURRENCY_VND = "VND";
    public static final String FB_PERMISSION_PUBLIC_PROFILE = "public_profile";
    public static final String FB_PERMISSION_PUBLISH_ACTIONS = "publish_actions";
    public static final String FB_PERMISSION_USER_FRIENDS = "user_friends";
    public static final int GENDER_FEMALE = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_UNKNOWN = 2;
    public static final int LOGIN_FLOW_TYPE_DEFAULT = 1;
    public static final int LOGIN_FLOW_TYPE_REBIND = 2;
    /**
     * Module codes are the second key of a component lookup. A channel may supply only some
     * modules, and the proxies treat a null lookup result as the module being unsupported.
     */
    public static final String MODULE_APP_WALL = "APW";
    public static final String MODULE_COMMON = "CMN";
    public static final String MODULE_CORE = "CORE";
    public static final String MODULE_HUP = "HUP";
    public static final String MODULE_PAY = "PAY";
    public static final String MODULE_PUSH = "PUSH";
    public static final String MODULE_SOCIAL = "SOC";
    public static final String MODULE_TRACK = "TRA";
    public static final String MODULE_USER = "USR";
    public static final int PAY_CHANNEL_STATUS_CLOSED = -1;
    public static final int PAY_CHANNEL_STATUS_OPEN = 1;
    public static final int PAY_METHOD_NATIVE = 1;
    public static final int PAY_METHOD_WEBVIEW = 2;
    /**
     * Real-name status uses 0 for yes and 1 for no, so compare against the named constants rather
     * than assuming 1 means verified.
     */
    public static final int REAL_NAME_STATUS_NO = 1;
    public static final int REAL_NAME_STATUS_YES = 0;
    public static final int REAL_NAME_TYPE_FORCE = 2;
    public static final int REAL_NAME_TYPE_NONE = 0;
    public static final int REAL_NAME_TYPE_TIPS = 1;
    public static final String REQUEST_GIFT_ASK = "GIFT_ASK";
    public static final String REQUEST_GIFT_SEND = "GIFT_SEND";
    public static final String REQUEST_INVITE = "INVITE";
    public static final String REQUEST_REQUEST = "REQUEST";
    public static final String SP_KEY_WA_SDK_TYPE = "wa_sdk_type";
    /**
     * The tag embeds the interface version that WASdkInterfaceVersion.BUILD also holds, and the
     * proxies log with the same text written as a literal. A version change has to update all
     * three places.
     */
    public static final String TAG = "WA_INTERFACE_1.1.4";
    public static final String TWD = "TWD";
    public static final int WA_SDK_TYPE_CN = 1;
    public static final int WA_SDK_TYPE_FR = 0;

    private WAConstants() {
    }
}
