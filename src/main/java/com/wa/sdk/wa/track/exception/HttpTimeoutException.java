package com.wa.sdk.wa.track.exception;

/**
 * The tracking request timed out. Unchecked, so it passes through Event.post() and TrackTask
 * catches it.
 */
public class HttpTimeoutException extends RuntimeException {

    public HttpTimeoutException(String message) {
        super(message);
    }
}
