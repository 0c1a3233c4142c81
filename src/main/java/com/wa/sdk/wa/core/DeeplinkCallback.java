/*
 * Receives the deferred app link result that CampaignDeeplinkTask requested and settles the
 * FACEBOOK campaign. An empty link, an error or a cancel clears FACEBOOK's in-progress flag in
 * CampaignManager. A non-empty link is built into fresh params with the link as deeplink and
 * reported with retry count 0, leaving the flag set for the report path.
 */
package com.wa.sdk.wa.core;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.SdkConstants;

/**
 * 深度链接回调
 */

class DeeplinkCallback implements WACallback {

    /* Object */
    final CampaignDeeplinkTask task;

    DeeplinkCallback(CampaignDeeplinkTask task) {
        this.task = task;
    }

    @Override
    public void onError(int code, String tips, Object data, Throwable tr) {
        // data is cast to String, so a non-string payload throws ClassCastException here.
        onLinkError(code, tips, (String) data, tr);
    }

    @Override
    public void onSuccess(int code, String ret, Object data) {
        onLinkResult(code, ret, (String) data);
    }

    public void onLinkResult(int code, String msg, String linkUrl) {
        // Null becomes "" so the log line below prints an empty url instead of "null".
        if (StringUtil.isEmpty(linkUrl)) {
            linkUrl = "";
        }
        LogUtil.i(SdkConstants.sdkName, "WACampaignHelper--App link url: " + linkUrl);
        if (StringUtil.isEmpty(linkUrl)) {
            task.manager.clearInProgress(CampaignType.FACEBOOK);
        } else {
            /* Post to report */
            task.manager.reportCampaign(task.context, CampaignType.FACEBOOK, 0, task.manager.buildCampaignParams(task.context, CampaignType.FACEBOOK, linkUrl));
        }
    }

    @Override
    public void onCancel() {
        task.manager.clearInProgress(CampaignType.FACEBOOK);
    }

    public void onLinkError(int code, String msg, String data, Throwable tr) {
        task.manager.clearInProgress(CampaignType.FACEBOOK);
        LogUtil.i(SdkConstants.sdkName, "WACampaignHelper--Get facebook deep link error: " + msg);
    }
}
