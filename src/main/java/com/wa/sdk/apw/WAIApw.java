package com.wa.sdk.apw;

import android.app.Activity;

/**
 * <p>
 * 类：{@code WAIApw}
 * </p>
 * 描述：应用墙组件的基类
 */
public abstract class WAIApw {

    /**
     * 显示应用墙入口的悬浮图标
     * @param activity
     */
    public abstract void showEntryFlowIcon(Activity activity);

    /**
     * 隐藏应用墙入口的悬浮图标
     * @param activity
     */
    public abstract void hideEntryFlowIcon(Activity activity);
}
