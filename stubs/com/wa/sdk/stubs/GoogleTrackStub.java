/*
 * Stand-in for the GOOGLE tracking module (component.GOOGLE.TRA) that a host bundles; not part of the
 * library. It keeps each event it is given, as the analytics service would receive it, for tests to read.
 */
package com.wa.sdk.stubs;

import android.content.Context;

import com.wa.sdk.track.WAITrack;
import com.wa.sdk.track.model.WAEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * 类：{@code GoogleTrackStub}
 * </p>
 * 描述：Google统计组件的替身，组件每次新建，所以收到的事件是静态的
 */
public class GoogleTrackStub extends WAITrack {
    /** 收到的事件，按收到的顺序 */
    public static final List<WAEvent> events = new CopyOnWriteArrayList<>();

    @Override
    public void trackEvent(Context context, WAEvent event) {
        events.add(event);
    }
}
