/*
 * Immutable record of one registered component: platform, module and implementation class name.
 * WASdkProperties builds these, and WAComponentFactory reads the package-private class name to
 * load the class.
 */
package com.wa.sdk.core;

/**
 * <p>
 * 类：{@code WAComponent}
 * </p>
 * 描述：组件注册信息（平台、模块、实现类名），组件实例由WAComponentFactory创建
 */
public class WAComponent {
    private final String plaf;
    private final String module;
    private final String className;

    WAComponent(String plaf, String module, String className) {
        this.plaf = plaf;
        this.module = module;
        this.className = className;
    }

    public String getPlaf() {
        return plaf;
    }

    public String getModule() {
        return module;
    }

    String getClassName() {
        return className;
    }
}
