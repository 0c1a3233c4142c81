/*
 * Passes each WAEvent's default name, value and values on to the TrackDispatcher singleton, which
 * builds and sends the event.
 */
package com.wa.sdk.wa.track;

import android.content.Context;

import com.wa.sdk.track.WAITrack;
import com.wa.sdk.track.model.WAEvent;

/**
 * WASDK统计模块
 */
public class WASdkTrack extends WAITrack {
    @Override
    public void trackEvent(Context context, WAEvent event) {
        TrackDispatcher.getInstance().trackEvent(event.getDefaultEventName(), event.getDefaultValue(), event.getDefaultEventValues());
    }
}
