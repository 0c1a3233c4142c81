package com.wa.sdk.wa.track.exception;

/**
 * An event lacks a field that must be sent. Unchecked, so it passes through Event.post() and TrackTask
 * catches it.
 */
public class ValidationException extends RuntimeException {

    public ValidationException(String message) {
        super(message);
    }
}
