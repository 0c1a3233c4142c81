/*
 * Builds an analytics event with a name, a value, a map of extra values and a set of channels to
 * skip, then hands it to tracking components. Builder writes straight into one private WAEvent,
 * and build returns that same instance, so Builder calls made after build still change the event
 * already returned. track walks every component registered for the tracking module, skips those
 * whose platform is in the disabled set, and passes this event to each one the factory can create.
 */
package com.wa.sdk.track.model;

import android.content.Context;

import com.wa.sdk.WAConstants;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.WAITrack;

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
     * 发送事件：交给每个已注册的统计组件（模块"TRA"），被禁用的渠道除外
     * @param context
     */
    public void track(Context context) {
        for (WAComponent component : WASdkProperties.getInstance().getComponentsByModule(WAConstants.MODULE_TRACK).values()) {
            // Compares against getPlaf() with exact string equality, so disableChannel needs the
            // same platform string the component was registered under.
            if (disabledChannels.contains(component.getPlaf())) {
                continue;
            }
            WAITrack track = (WAITrack) WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            // A component the factory cannot create is skipped without notice, and the remaining
            // components still get the event.
            if (track != null) {
                track.trackEvent(context, this);
            }
        }
    }

    public String getDefaultEventName() {
        return defaultEventName;
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    /**
     * Returns the live map, so a tracker that changes it alters what the components after it see.
     */
    public Map<String, Object> getDefaultEventValues() {
        return defaultEventValues;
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
