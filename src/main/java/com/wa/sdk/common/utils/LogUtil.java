/*
 * Static wrappers that pass a tag and message to android.util.Log at each level, plus a helper
 * that turns a throwable's stack trace into text for log messages.
 */
package com.wa.sdk.common.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * <p>
 * 类：{@code LogUtil}
 * </p>
 * 描述：日志工具
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * 异常堆栈转成文本
     */
    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // printStackTrace writes the trace and its causes into the StringWriter, whose content is
        // returned as one string.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
