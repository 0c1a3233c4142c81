/*
 * Stateless static helpers for an MD5 hex digest, a seconds timestamp and a micro-unit money
 * conversion, along with readers for OS build fields, locale, screen size class, SIM operator,
 * storage size and device identifiers. The IMEI and MAC readers catch SecurityException and return
 * "" instead of throwing.
 */
package com.wa.sdk.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * <p>
 * 类：{@code WAUtil}
 * </p>
 * 描述：签名、时间和设备信息工具
 */
public final class WAUtil {

    private WAUtil() {
    }

    /**
     * MD5 摘要，32 位小写十六进制
     * @param str UTF-8 编码的文本
     */
    public static String getMD5Hex(String str) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff stops sign extension, so byte -1 prints as ff rather than a
            // negative value; Locale.US keeps the digits ASCII whatever the default locale.
            hex.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * 当前时间戳，单位秒
     */
    public static long getCurrentTimestamp() {
        // Integer division drops the milliseconds: 1999 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 微单位金额转成元（1,000,000 微 = 1）
     */
    public static float microsToDollar(long micros) {
        // Float division, e.g. 1,990,000 gives about 1.99; a float keeps only about seven
        // significant digits, so very large amounts lose precision.
        return micros / 1000000f;
    }

    /**
     * 系统 API 级别
     */
    public static String getClientOsVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 系统版本名，如 "10"
     */
    public static String getClientOsVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getClientBoard() {
        return Build.BOARD;
    }

    public static String getClientDevice() {
        return Build.DEVICE;
    }

    public static String getClientBuildId() {
        return Build.ID;
    }

    public static String getClientBrand() {
        return Build.BRAND;
    }

    public static String getClientModel() {
        return Build.MODEL;
    }

    /**
     * 系统编译时间（毫秒）
     */
    public static long getClientBuildTime() {
        return Build.TIME;
    }

    public static String getCurrentCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getCurrentLanguage(Context context) {
        // Unlike getCurrentCountryCode, which reads the JVM default locale, this reads the locale
        // of the given context's configuration, so the two values can come from different locales.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * 设备名：厂商 + 型号
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * 按屏幕尺寸区分 "tablet" 和 "phone"
     */
    public static String getDeviceType() {
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large and extra-large size classes count as tablet, while smaller or undefined sizes
        // count as phone; system resources are used, so no context is needed.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }

    /**
     * SIM 运营商（MCC+MNC）
     */
    public static String getSimOperator(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
    }

    /**
     * 内部存储总大小（字节）
     */
    public static long getStorageSize(Context context) {
        StatFs statFs = new StatFs(context.getFilesDir().getPath());
        // The block count is widened to long before multiplying so big volumes don't overflow int:
        // 2,000,000 blocks of 4096 bytes is 8,192,000,000.
        return (long) statFs.getBlockCount() * statFs.getBlockSize();
    }

    /**
     * IMEI；没有权限（Android 10 起应用都拿不到）时为 ""
     */
    public static String getDeviceId(Context context) {
        try {
            String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return null == deviceId ? "" : deviceId;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Wi-Fi MAC 地址；没有权限时为 ""（Android 6 起系统只给固定值）
     */
    public static String getMac(Context context) {
        try {
            // The Wi-Fi service is taken from the application context, and a null connection info
            // gives "".
            WifiInfo wifiInfo = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            return null == wifiInfo ? "" : wifiInfo.getMacAddress();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
