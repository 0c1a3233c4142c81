package com.wa.sdk.track;

import android.content.Context;

import com.wa.sdk.track.model.WAEvent;

/**
 * The tracking component's base class (module "TRA").
 */
public abstract class WAITrack {

    /**
     * Send an event to this channel. Called by {@link WAEvent#track(Context)}.
     *
     * @param context The context.
     * @param event   The event.
     */
    public abstract void trackEvent(Context context, WAEvent event);

}
