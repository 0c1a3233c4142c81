package com.wa.sdk.common;

/**
 * <p>
 * 类：{@code WAActivityAdPage}
 * </p>
 * 描述：活动广告页，由公共组件的 getActivityAdPage 返回
 */
public class WAActivityAdPage {
}
