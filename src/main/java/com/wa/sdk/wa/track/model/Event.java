/*
 * Holds one analytics event: identity fields that start as placeholder values, a user-defined
 * context map, and the EventSender that delivers it. post passes the event itself to that sender.
 * toString first checks that the event name and appId are non-empty, then turns every field value
 * returned by BeanRefUtil into JSON. formatOutput renders the same values as readable key lines.
 * Both renderings leave out the sender and turn a nested Map into a JSON object.
 */
package com.wa.sdk.wa.track.model;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.BeanRefUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.track.EventSender;
import com.wa.sdk.wa.track.exception.ValidationException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Event implements Serializable {

    protected String appId;
    protected String deviceId = "_unknown";
    protected String userId = "-1";
    protected String gameUserId = "-1";
    protected String serverId = "_unknown";
    protected String platform = "android";
    protected String fingerId = "_unknown";
    protected String sdkVersion = SdkVersion.sdkVersion;
    protected String sessionId = "_unknown";
    protected String appSessionId = "_unknown";
    protected String event;
    protected float value;
    /**
     * Captured when the object is created, not when it is posted, so an event that is queued or
     * posted again keeps its first time.
     */
    protected long sdkTime = System.currentTimeMillis();
    protected String eventOrder = "";
    protected Map context = new HashMap();
    private EventSender sender;

    public Event(String appId, EventSender sender, String event) {
        this.appId = appId;
        sdkVersion = SdkVersion.sdkVersion;
        this.sender = sender;
        this.event = event;
    }

    public Event(String appId, String deviceId, EventSender sender, String event, float value) {
        this.appId = appId;
        sdkVersion = SdkVersion.sdkVersion;
        this.sender = sender;
        this.event = event;
        this.value = value;
        this.deviceId = deviceId;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEvent() {
        return this.event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public float getValue() {
        return this.value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGameUserId() {
        return this.gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setFingerId(String fingerId) {
        this.fingerId = fingerId;
    }

    public String getFingerId() {
        return fingerId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setAppSessionId(String appSessionId) {
        this.appSessionId = appSessionId;
    }

    public Map getContext() {
        return this.context;
    }

    /**
     * A null map is ignored, and keys already present are overwritten by the new values. Returns
     * this so calls can be chained, as with the other addUserDefine and setEventOrder.
     */
    public Event addUserDefine(Map map) {
        if (map != null) {
            this.context.putAll(map);
        }
        return this;
    }

    public Event addUserDefine(String key, String value) {
        this.context.put(key, value);
        return this;
    }

    public Event setEventOrder(String eventOrder) {
        this.eventOrder = eventOrder;
        return this;
    }

    /**
     * Throws ValidationException when the event name or appId is empty, so logging or
     * concatenating an incomplete event fails here instead of producing JSON.
     */
    @Override
    public String toString() {
        validate();
        return toJSON();
    }

    /**
     * Delivery and its result code come entirely from the sender given to the constructor.
     * Exceptions thrown here are turned into codes by TrackTask.
     */
    public WAResult post() {
        return sender.send(this);
    }

    private String toJSON() {
        return fromMap(BeanRefUtil.getFieldValueMap(this)).toString();
    }

    /**
     * A null value becomes an empty string so the key is still present. An EventSender is dropped,
     * a nested Map is converted recursively, and anything else is put as is. A JSONException on a
     * key is ignored, which leaves that key out. Example: {event=login, context={k=v},
     * sender=<EventSender>} gives {"event":"login","context":{"k":"v"}}.
     */
    private JSONObject fromMap(Map<String, Object> map) {
        JSONObject json = new JSONObject();
        for (String key : map.keySet()) {
            Object value = map.get(key);
            if (value == null) {
                try {
                    json.put(key, "");
                } catch (JSONException e) {
                    //ignore
                }
                continue;
            } else if (value instanceof EventSender) {
                continue;
            } else if (value instanceof Map) {
                try {
                    json.put(key, fromMap((Map<String, Object>) value));
                } catch (JSONException e) {
                    //ignore
                }
                continue;
            }
            try {
                json.put(key, value);
            } catch (JSONException e) {
                //ignore
            }
        }
        return json;
    }

    /**
     * Writes one line per field: the key, a full-width colon, then the value. Keys starting with
     * shadow$ are skipped. A null value leaves nothing after the colon, and a Map value is printed
     * as its JSON text. No validation is done, unlike toString, so this works on events without a
     * name or appId.
     */
    public String formatOutput() {
        StringBuilder buffer = new StringBuilder();
        Map<String, Object> fields = BeanRefUtil.getFieldValueMap(this);
        for (String key : fields.keySet()) {
            if (key.startsWith("shadow$")) continue;
            Object value = fields.get(key);
            if (value == null) {
                buffer.append(key).append("：").append("\n");
                continue;
            } else if (value instanceof EventSender) {
                continue;
            } else if (value instanceof Map) {
                buffer.append(key).append("：").append(fromMap((Map<String, Object>) value)).append("\n");
                continue;
            }
            buffer.append(key).append("：").append(value).append("\n");
        }
        return buffer.toString();
    }

    /**
     * Only event and appId are checked. Every other identity field has a default value and is
     * serialized as it stands.
     */
    private void validate() {
        if (StringUtil.isEmpty(this.event)) {
            throw new ValidationException("eventName must be not null");
        }
        if (StringUtil.isEmpty(this.appId)) {
            throw new ValidationException("appId must be not null");
        }
    }


}
