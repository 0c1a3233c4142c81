package com.wa.sdk;

/**
 * <p>
 * 类：{@code WAActivityAnalytics}
 * </p>
 * 描述：活动统计对象，由CMN组件的getActivityAnalytics返回
 */
public class WAActivityAnalytics {
}
