/*
 * Wraps one named SharedPreferences file opened in private mode. Each getter returns the caller's
 * default when the key is absent, and each save or remove commits a single key through its own
 * editor.
 */
package com.wa.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * <p>
 * 类：{@code WASharedPrefHelper}
 * </p>
 * 描述：SharedPreferences 读写工具，每个名字对应一个文件
 *
 * Instances made with the same name share one file, so values written through one are read back
 * through another.
 */
public class WASharedPrefHelper {

    private final SharedPreferences preferences;

    private WASharedPrefHelper(Context context, String prefName) {
        // The application context is used so the helper never holds on to an Activity that was
        // passed in.
        preferences = context.getApplicationContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static WASharedPrefHelper newInstance(Context context, String prefName) {
        return new WASharedPrefHelper(context, prefName);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public void saveString(String key, String value) {
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after sees the new value even before the write ends.
        preferences.edit().putString(key, value).apply();
    }

    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
