/*
 * Runs one online-parameter fetch off the main thread and reports it to an optional callback.
 * doInBackground hands off to loadParameter, which calls ConfigManager.fetchOnlineParameter;
 * onPostExecute then passes the result to dispatchResult on the main thread, which picks success
 * or error by the result code.
 */
package com.wa.sdk.wa.core;

import android.os.AsyncTask;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.core.model.OnlineParameter;
import com.wa.sdk.wa.pay.PurchaseLogger;

class ConfigFetchTask extends AsyncTask<String, Integer, OnlineParameter> {

    final ConfigManager owner;

    private WACallback callback;

    public ConfigFetchTask(ConfigManager owner, WACallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected OnlineParameter doInBackground(String... params) {
        return loadParameter(params);
    }

    /**
     * Runs on the worker thread, so the network request inside fetchOnlineParameter does not block
     * the UI.
     */
    protected OnlineParameter loadParameter(String... params) {
        return owner.fetchOnlineParameter();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (null != callback) {
            callback.onCancel();
        }
    }

    /**
     * Does nothing once the task is cancelled, because onCancelled has already told the callback.
     * Purchase logs are flushed only after a 200 result, whether or not a callback was given.
     */
    protected void dispatchResult(OnlineParameter parameter) {
        super.onPostExecute(parameter);
        if (!isCancelled()) {
            switch (parameter.getCode()) {
                case 200:
                    if (null != callback) {
                        callback.onSuccess(parameter.getCode(), parameter.getMessage(), parameter);
                    }
                    PurchaseLogger.getInstance().flushLogs();
                    break;
                default:
                    if (null != callback) {
                        callback.onError(parameter.getCode(), parameter.getMessage(), parameter, null);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onPostExecute(OnlineParameter parameter) {
        dispatchResult(parameter);
    }

}
