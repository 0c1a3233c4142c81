package com.wa.sdk.wa.track;

import com.wa.sdk.wa.track.model.Event;

/**
 * One delivery attempt: the event, the dispatcher it goes back to on failure, and how many
 * attempts came before it (0 for the first send).
 */
class RetryState {
    final Event event;
    final TrackDispatcher dispatcher;
    final int retryCount;

    RetryState(Event event, TrackDispatcher dispatcher, int retryCount) {
        this.event = event;
        this.dispatcher = dispatcher;
        this.retryCount = retryCount;
    }
}
