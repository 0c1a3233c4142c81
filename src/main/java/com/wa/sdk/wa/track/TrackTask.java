/*
 * Runs one tracking event post as a Runnable. The event in the shared RetryState is sent and every
 * thrown failure is turned into a result code. Any result other than 200 is handed back to the
 * RetryState's dispatcher with the retry count raised by one. Timing and result are logged after
 * the retry decision, so they are recorded whether or not a retry was queued.
 */
package com.wa.sdk.wa.track;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.common.logcat.WALogcat;
import com.wa.sdk.wa.track.exception.HttpTimeoutException;
import com.wa.sdk.wa.track.exception.NetworkException;

import java.net.HttpURLConnection;

class TrackTask implements Runnable {

    final RetryState state;

    TrackTask(RetryState state) {
        this.state = state;
    }

    @Override
    public void run() {
        WAResult result;
        long startTime = System.currentTimeMillis();
        try {
            result = state.event.post();
        } catch (NetworkException e) {
            // Network errors map to 404, timeouts to 408 and any other exception to 417, so the
            // check below sees every thrown failure as a non-200 result.
            result = new WAResult(HttpURLConnection.HTTP_NOT_FOUND, "Network error!");
        } catch (HttpTimeoutException e) {
            result = new WAResult(HttpURLConnection.HTTP_CLIENT_TIMEOUT, "Http request timeout!");
        } catch (Exception e) {
            result = new WAResult(417, "Http request exeption!");
        }
        // Any code other than 200, including the failures caught above, schedules one retry.
        if (HttpURLConnection.HTTP_OK != result.getCode()) {
            state.dispatcher.retryEvent(this.state.event, this.state.retryCount + 1);
        }
        LogUtil.i(SdkConstants.sdkName, "WASdkTrack--eventName:" + this.state.event.getEvent() + " -- response code: " + result.getCode());
        long endTime = System.currentTimeMillis();
        WALogcat.logTrackEvent(state.event, startTime, endTime, result);
    }

}
