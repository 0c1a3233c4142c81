/*
 * Stand-in for the app wall module (component.WAAPW.APW) that a host bundles; not part of the library.
 * It keeps whether the app wall's entry icon is shown.
 */
package com.wa.sdk.stubs;

import android.app.Activity;

import com.wa.sdk.apw.WAIApw;

/**
 * <p>
 * 类：{@code AppWallStub}
 * </p>
 * 描述：应用墙组件的替身，组件每次新建，所以状态是静态的
 */
public class AppWallStub extends WAIApw {
    private static volatile boolean entryIconShown = false;

    /**
     * 只供测试读取
     */
    public static boolean isEntryIconShown() {
        return entryIconShown;
    }

    @Override
    public void showEntryFlowIcon(Activity activity) {
        entryIconShown = true;
    }

    @Override
    public void hideEntryFlowIcon(Activity activity) {
        entryIconShown = false;
    }
}
