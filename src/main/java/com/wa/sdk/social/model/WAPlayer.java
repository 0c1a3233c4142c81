package com.wa.sdk.social.model;

/**
 * <p>
 * 类：{@code WAPlayer}
 * </p>
 * 描述：登录游戏服务的玩家
 */
public class WAPlayer {
}
