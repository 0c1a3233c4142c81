package com.wa.sdk.wa.track;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.wa.track.model.Event;

/**
 * <p>
 * 类：{@code EventSender}
 * </p>
 * 描述：把一个事件发送到服务端。网络错误抛出 NetworkException，超时抛出 HttpTimeoutException
 */
public interface EventSender {

    /**
     * @param event 事件
     * @return 服务端返回的 code 和 msg，200 为成功
     */
    WAResult send(Event event);
}
