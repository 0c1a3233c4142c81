package com.wa.sdk.core;

import com.wa.sdk.common.utils.LogUtil;

/**
 * <p>
 * 类：{@code WAComponentFactory}
 * </p>
 * 描述：根据WASdkProperties中注册的组件创建组件实例
 */
public final class WAComponentFactory {

    /**
     * 创建组件，每次调用都返回新的实例
     * @param plaf 平台
     * @param module 模块
     * @return 组件实例；未注册或无法创建（类缺失等）时返回null
     */
    public static Object createComponent(String plaf, String module) {
        WAComponent component = WASdkProperties.getInstance().getComponent(plaf, module);
        if (null == component) {
            return null;
        }
        try {
            return Class.forName(component.getClassName()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            // A registered class that is missing or whose own dependencies are missing.
            LogUtil.e("WA_INTERFACE_1.1.4", "Create component " + plaf + "/" + module + " failed: " + LogUtil.getStackTrace(e));
            return null;
        }
    }

    private WAComponentFactory() {
    }
}
