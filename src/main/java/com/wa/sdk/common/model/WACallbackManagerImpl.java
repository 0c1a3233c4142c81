/*
 * Keeps one Activity-result callback per request code in a concurrent map and hands each result to
 * the callback stored under its code; a callback stays until another is registered for the same
 * code.
 */
package com.wa.sdk.common.model;

import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 类：{@code WACallbackManagerImpl}
 * </p>
 * 描述：WACallbackManager 的实现
 */
public final class WACallbackManagerImpl extends WACallbackManager {

    private final Map<Integer, Callback> callbacks = new ConcurrentHashMap<Integer, Callback>();

    WACallbackManagerImpl() {
    }

    @Override
    public void registerCallbackImpl(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        // Returns false both when no callback is registered and when the callback itself reports
        // the result as not handled.
        return null != callback && callback.onActivityResult(resultCode, data);
    }

    /**
     * Activity 结果回调
     */
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    /**
     * SDK 使用的请求码，各不相同，都在 startActivityForResult 允许的低 16 位内
     */
    public enum RequestCodeOffset {
        AccountManager,
        ApplicationSettings,
        CNRealName,
        CNUILogin;

        private static final int REQUEST_CODE_BASE = 0xC000;

        public int toRequestCode() {
            // Codes follow declaration order from 0xC000, e.g. CNUILogin is 0xC003, so inserting
            // or reordering constants changes every later code.
            return REQUEST_CODE_BASE + ordinal();
        }
    }
}
