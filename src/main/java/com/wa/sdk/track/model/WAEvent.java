package com.wa.sdk.track.model;

import android.content.Context;

import com.wa.sdk.common.utils.LogUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 类：{@code WAEvent}
 * </p>
 * 描述：统计事件，用{@link Builder}创建，{@link #track(Context)}发送
 */
public class WAEvent {

    private String defaultEventName;
    private float defaultValue;
    private final Map<String, Object> defaultEventValues = new HashMap<String, Object>();
    /** 不发送此事件的渠道 */
    private final Set<String> disabledChannels = new HashSet<String>();

    private WAEvent() {
    }

    /**
     * 发送事件。
     * The tracking components (module "TRA") that will receive the event are not part of the SDK
     * yet, so for now the event is only logged.
     * @param context
     */
    public void track(Context context) {
        LogUtil.d("WA_INTERFACE_1.1.4", "WAEvent--track " + defaultEventName + ", value:" + defaultValue
                + ", values:" + defaultEventValues + ", disabled channels:" + disabledChannels);
    }

    public static class Builder {

        private final WAEvent event = new WAEvent();

        public Builder() {
        }

        public Builder setDefaultEventName(String eventName) {
            event.defaultEventName = eventName;
            return this;
        }

        public Builder setDefaultValue(float value) {
            event.defaultValue = value;
            return this;
        }

        public Builder addDefaultEventValue(String key, Object value) {
            event.defaultEventValues.put(key, value);
            return this;
        }

        /**
         * 事件不发送到此渠道
         * @param channel
         */
        public Builder disableChannel(String channel) {
            event.disabledChannels.add(channel);
            return this;
        }

        public WAEvent build() {
            return event;
        }
    }
}
