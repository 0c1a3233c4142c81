package com.wa.sdk.wa.track.exception;

/**
 * The tracking request failed on the network. Unchecked, so it passes through Event.post() and TrackTask
 * catches it.
 */
public class NetworkException extends RuntimeException {

    public NetworkException(String message) {
        super(message);
    }
}
