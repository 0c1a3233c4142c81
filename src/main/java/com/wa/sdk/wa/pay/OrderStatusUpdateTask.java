/*
 * Posts a set of order ids to the clt_status_done endpoint and then tracks each one as a payment
 * event. The ids are copied into a set when the task is built; in the background they are joined
 * with commas, signed with an MD5 of the app, client, SDK, ids and user fields and posted. On a
 * 200 reply each order is looked up in the owner's pendingReports, tracked as a ghw_payment event
 * and passed to removeReport and deleteReport. clearReporting is called after every result.
 */
package com.wa.sdk.wa.pay;

import android.content.Context;
import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class OrderStatusUpdateTask extends AsyncTask<String, Void, WAResult> {
    final PayReportManager owner;
    /**
     * A HashSet drops duplicate ids and keeps no fixed order, so the joined string and its
     * signature can list the ids in any order.
     */
    private final Set<String> orderIds = new HashSet<>();

    @Override
    protected WAResult doInBackground(String... orderIds) {
        return updateOrderStatus(orderIds);
    }

    @Override
    protected void onPostExecute(WAResult result) {
        onUpdateResult(result);
    }

    public OrderStatusUpdateTask(PayReportManager owner, Set<String> orderIds) {
        this.owner = owner;
        // The caller's set is copied, so later changes to it do not affect this task.
        this.orderIds.addAll(orderIds);
    }

    /**
     * The ids come from the set filled in the constructor.
     */
    protected WAResult updateOrderStatus(String... orderIds) {
        WAResult waResult = new WAResult();
        // With no ids nothing is posted and the result carries 400.
        if (this.orderIds.isEmpty()) {
            waResult.setCode(400);
            waResult.setMessage("No order to update");
            return waResult;
        } else{

            // Example: ids a and b give "a,b," and removing the last comma leaves "a,b".
            StringBuilder builder = new StringBuilder();
            for (String orderId : this.orderIds) {
                builder.append(orderId).append(",");
            }
            builder.deleteCharAt(builder.lastIndexOf(","));
            String orderIdsStr = builder.toString();

            /** sign sequence：appId + appKey + clientId + sdkVer + orderIds + userId */
            StringBuilder signSource = new StringBuilder();
            signSource.append(WASdkProperties.getInstance().getSdkAppId())
                    .append(WASdkProperties.getInstance().getSdkAppKey())
                    .append(WASdkProperties.getInstance().getClientId())
                    .append(SdkVersion.sdkVersion)
                    .append(orderIdsStr)
                    .append(WASdkProperties.getInstance().getUserId());

            String sign;
            try {
                sign = WAUtil.getMD5Hex(signSource.toString());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(SdkConstants.sdkName, "WebPay update order request sign error:" + LogUtil.getStackTrace(e));
                // If MD5 is unavailable the result is returned without a code or message being
                // set.
                return waResult;
            }

            Map<String, Object> params = new HashMap<>();
            params.put("appId", WASdkProperties.getInstance().getSdkAppId());
            params.put("clientId", WASdkProperties.getInstance().getClientId());
            params.put("sdkVer", SdkVersion.sdkVersion);
            params.put("userId", WASdkProperties.getInstance().getUserId());
            params.put("orderIds", orderIdsStr);
            params.put("osign", sign);

            String baseUrl = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/pay/clt_status_done.do";

            try {
                HttpResult<String> httpResult = HttpRequest.httpPostRequest(SdkConstants.sdkName, baseUrl, params);
                String result = httpResult.getResponseData();
                LogUtil.d(SdkConstants.sdkName, "WebPay update order ，response data：" + result);

                // Only an HTTP 200 leads to parsing; the body's code then becomes the result code
                // that onUpdateResult switches on.
                if (HttpURLConnection.HTTP_OK == httpResult.getResponseCode()) {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("msg");
                    waResult.setCode(code);
                    waResult.setMessage(message);

                } else {
                    waResult.setCode(400);
                    waResult.setMessage("Http request error.");
                }
            } catch (IOException e) {
                LogUtil.e(SdkConstants.sdkName, "WebPay order list ，IOException：" + LogUtil.getStackTrace(e));
                waResult.setCode(400);
                waResult.setMessage("Http request error.");
            } catch (JSONException e) {
                LogUtil.e(SdkConstants.sdkName, "WebPay order list ，IOException：" + LogUtil.getStackTrace(e));
                waResult.setCode(400);
                waResult.setMessage("Http request error.");
            }
        }

        return waResult;
    }

    protected void onUpdateResult(WAResult result) {
        super.onPostExecute(result);
        switch (result.getCode()) {
            case HttpURLConnection.HTTP_OK:
                // If the owner's appContext returns null, no events are tracked and no report is
                // removed, but clearReporting still runs.
                Context context = owner.appContext.get();
                if(null != context) {
                    for (String orderId : orderIds) {
                        // The event reads amount, currency, platform, coin amount and product name
                        // from the pending entry for this id.
                        WAPayReportBean order = owner.pendingReports.get(orderId);
                        WAEvent event = new WAEvent.Builder()
                                .setDefaultEventName("ghw_payment")
                                .setDefaultValue(WAUtil.microsToDollar(order.getDefaultAmountMicros()))
                                .addDefaultEventValue("transactionId", orderId)
                                .addDefaultEventValue("paymentType", order.getPlatform())
                                .addDefaultEventValue("currencyType", order.getDefaultCurrency())
                                .addDefaultEventValue("currencyAmount", WAUtil.microsToDollar(order.getDefaultAmountMicros()))
                                .addDefaultEventValue("virtualCoinAmount", order.getVirtualCoinAmount())
                                .addDefaultEventValue("virtualCurrency", order.getVirtualCurrency())
                                .addDefaultEventValue("iapName", order.getExtra("productName"))
                                .addDefaultEventValue("iapAmount", 1)
                                .addDefaultEventValue("level", WASdkProperties.getInstance().getLevel())
                                .disableChannel("WINGA")
                                .build();
                        event.track(context);
                        // Tracking comes before removeReport and deleteReport, so the pending
                        // entry is read before the owner drops it.
                        owner.removeReport(orderId);
                        owner.deleteReport(orderId);
                    }
                }
                break;
            default:
                break;
        }
        owner.clearReporting();
    }
}
