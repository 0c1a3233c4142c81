package com.wa.sdk.social.model;

/**
 * <p>
 * 类：{@code WAShareContent}
 * </p>
 * 描述：分享的内容
 */
public class WAShareContent {
}
