package com.wa.sdk.common.model;

import android.content.Intent;

/**
 * <p>
 * 类：{@code WACallbackManager}
 * </p>
 * 描述：按 requestCode 管理 onActivityResult 回调
 */
public abstract class WACallbackManager {

    private static final WACallbackManager instance = new WACallbackManagerImpl();

    public static WACallbackManager getInstance() {
        return instance;
    }

    /**
     * 注册回调；同一个 requestCode 再注册会替换旧的回调。回调处理结果后仍保留
     * @param requestCode 请求码
     * @param callback 回调
     */
    public abstract void registerCallbackImpl(int requestCode, WACallbackManagerImpl.Callback callback);

    /**
     * 分发 Activity 结果
     * @return 已处理返回 true；没有注册该 requestCode 的回调时返回 false
     */
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
