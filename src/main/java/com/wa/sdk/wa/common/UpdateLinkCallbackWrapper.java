/*
 * Adapts a config-fetch result for a caller who wants only the update link. Success data is cast
 * to OnlineParameter, and only its CPS download URL is passed on. Errors pass null data with the
 * original code, message and throwable, and cancel is forwarded. A null wrapped callback drops
 * every event.
 */
package com.wa.sdk.wa.common;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.core.model.OnlineParameter;

class UpdateLinkCallbackWrapper implements WACallback {
    UpdateLinkCallbackWrapper(UpdateLinkDispatcher dispatcher, WACallback callback) {
        this.dispatcher = dispatcher;
        this.callback = callback;
    }

    private final UpdateLinkDispatcher dispatcher;
    private final WACallback callback;

    @Override
    public void onSuccess(int code, String message, Object data) {
        // data为 OnlineParameter
        OnlineParameter parameter = (OnlineParameter) data;

        notifySuccess(code, message, parameter);
    }

    @Override
    public void onError(int code, String message, Object data, Throwable error) {
        OnlineParameter parameter = (OnlineParameter)data;
        notifyError(code, message, parameter, error);
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    public void notifySuccess(int code, String message, OnlineParameter parameter) {
        if (callback != null) {
            // Success data must be a non-null OnlineParameter, since getCpsDownloadUrl is called
            // on it.
            callback.onSuccess(code, message, parameter.getCpsDownloadUrl());
        }

    }

    public void notifyError(int code, String message, OnlineParameter parameter, Throwable error) {
        if (callback != null) {
            callback.onError(code, message, null, error);
        }
    }


}
