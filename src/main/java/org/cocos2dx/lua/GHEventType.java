/*
 * Integer codes for SDK outcomes such as init, login, order creation, payment exit, logout, exit,
 * execution and bridge messages, some with Chinese notes. The values are not contiguous: login
 * cancel is -1, init success (10) is listed after init failure (11), and SDK_EVENT is private, so
 * other classes cannot read it.
 */
package org.cocos2dx.lua;

public class GHEventType {
    private static final int SDK_EVENT = 99;

    public static final int ON_LOGIN_SUCC = 0;/*登录成功*/
    public static final int ON_LOGIN_FAILED = 1;/*登录失败*/
    public static final int ON_LOGIN_CANCELED = -1;/*登录取消*/

    public static final int ON_CREATE_ORDER_SUCC = 7;/*创建订单成功*/
    public static final int ON_PAY_USER_EXIT = 8;/*玩家在支付界面中退出*/
    public static final int ON_INIT_FAILED = 11;/*初始化失败*/
    public static final int ON_INIT_SUCC = 10;/*初始化成功*/
    public static final int ON_LOGOUT_SUCC = 13;/*注销成功*/
    public static final int ON_LOGOUT_FAILED = 14;/*注销失败*/
    public static final int ON_EXIT_SUCC = 15;/*退出游戏*/
    public static final int ON_EXIT_CANCELED = 16;/*取消退出*/
    public static final int ON_ENTER_UI_FAILED = 19;
    public static final int ON_EXECUTE_SUCC = 20;
    public static final int ON_EXECUTE_FAILED = 21;
    public static final int ON_BRIDGE_MESSAGE =22;

}
