/*
 * Static helpers for checking external-storage state, picking a cache directory that falls back to
 * internal storage, and deleting a file.
 */
package com.wa.sdk.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * <p>
 * 类：{@code FileUtil}
 * </p>
 * 描述：文件工具
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * 外部存储是否可用
     */
    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 应用的外部缓存目录；外部存储不可用时为内部缓存目录
     */
    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is not available, hence the
        // internal cache.
        return null != dir ? dir : context.getCacheDir();
    }

    public static void deleteFile(File file) {
        file.delete();
    }
}
