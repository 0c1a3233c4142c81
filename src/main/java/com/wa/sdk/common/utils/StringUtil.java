package com.wa.sdk.common.utils;

/**
 * <p>
 * 类：{@code StringUtil}
 * </p>
 * 描述：字符串工具
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * null 或 "" 时返回 true
     */
    public static boolean isEmpty(String str) {
        return null == str || str.length() == 0;
    }
}
