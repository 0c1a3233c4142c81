package com.wa.sdk.wa.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.common.FileCache;
import com.wa.sdk.wa.track.model.Event;

import java.io.File;
import java.util.Map;

/**
 * <p>
 * 类：{@code TrackDispatcher}
 * </p>
 * 描述：WINGA事件上报。每次发送都在WAExecutor上执行一个TrackTask；重试用完的事件存入磁盘缓存，
 * 下次初始化时重新发送。另按在线参数的心跳间隔发送心跳事件
 */
public class TrackDispatcher implements Handler.Callback {

    /**
     * The first attempt has retryCount 0; attempts 1 to 3 are retries, as in CampaignReportTask.
     */
    private static final int MAX_RETRY_COUNT = 3;

    /**
     * FileCache's default limit; also the number of cached events resent by init.
     */
    private static final int MAX_CACHED_EVENTS = 20;

    private static TrackDispatcher instance = null;

    /**
     * Message what 1 sends a heartbeat and queues the next one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private final EventSender sender = new TrackEventSender();
    private Context appContext;
    private FileCache eventCache;
    private boolean initialized = false;

    private TrackDispatcher() {
    }

    public static TrackDispatcher getInstance() {
        synchronized (TrackDispatcher.class) {
            if (instance == null) {
                instance = new TrackDispatcher();
            }
            return instance;
        }
    }

    /**
     * The first call opens the event cache, resends the events left in it and queues the first
     * heartbeat. Later calls do nothing.
     */
    public void init(Context context) {
        if (initialized) {
            return;
        }
        appContext = context.getApplicationContext();
        // create returns null when the directory is not writable; events are then dropped after
        // their last retry.
        eventCache = FileCache.create(new File(appContext.getCacheDir(), "wa_track"));
        initialized = true;

        if (null != eventCache) {
            for (int i = 0; i < MAX_CACHED_EVENTS; i++) {
                Object cached = eventCache.getOldestObject();
                eventCache.removeOldest(true);
                if (cached instanceof Event) {
                    retryEvent((Event) cached, 0);
                }
            }
        }
        handler.sendEmptyMessageDelayed(1, getHeartbeatTime());
    }

    /**
     * 发送事件，由WINGA统计组件WASdkTrack调用
     */
    public void trackEvent(String eventName, float value, Map<String, Object> values) {
        Event event = buildEvent(eventName);
        event.setValue(value);
        event.addUserDefine(values);
        retryEvent(event, 0);
    }

    /**
     * Runs attempt retryCount of the event on WAExecutor. Past the retry limit the event goes to
     * the disk cache instead.
     */
    void retryEvent(Event event, int retryCount) {
        if (retryCount <= MAX_RETRY_COUNT) {
            WAExecutor.getInstance().addExecTask(new TrackTask(new RetryState(event, this, retryCount)));
        } else if (null != eventCache) {
            LogUtil.w(SdkConstants.sdkName, "WASdkTrack--eventName:" + event.getEvent() + " -- retries used up, cached");
            eventCache.putObject(event);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            retryEvent(buildEvent("heartbeat"), 0);
            handler.sendEmptyMessageDelayed(1, getHeartbeatTime());
            return true;
        }
        return false;
    }

    /**
     * ConfigManager saves heartbeatIntervalTime (in ms) there; it is read again before each
     * heartbeat, so a newly fetched value applies from the next one.
     */
    private int getHeartbeatTime() {
        return WASharedPrefHelper.newInstance(appContext, "wa_sdk_config").getInt("wa_sdk_track_heartbeat_time", 90000);
    }

    private Event buildEvent(String eventName) {
        WASdkProperties properties = WASdkProperties.getInstance();
        Event event = new Event(properties.getSdkAppId(), properties.getClientId(), sender, eventName, 0);
        event.setUserId(properties.getUserId());
        if (!StringUtil.isEmpty(properties.getSdkFingerId())) {
            event.setFingerId(properties.getSdkFingerId());
        }
        if (!StringUtil.isEmpty(properties.getServerId())) {
            event.setServerId(properties.getServerId());
        }
        if (!StringUtil.isEmpty(properties.getGameUserId())) {
            event.setGameUserId(properties.getGameUserId());
        }
        return event;
    }
}
