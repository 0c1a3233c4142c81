/*
 * Fetches the current user's order list in the background and feeds it to the owning
 * PayReportManager. doInBackground takes the query type as its first argument, signs the request
 * with an MD5 of the app, client, SDK, type and user fields, posts it to the order_list endpoint
 * and turns each JSON order into a WAPayReportBean. Back on the UI thread a 200 result passes
 * every order through cacheReport and persistReport and then reports all pending orders; any other
 * code calls clearReporting.
 */
package com.wa.sdk.wa.pay;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.pay.model.PayOrderResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderListTask extends AsyncTask<Integer, Void, PayOrderResult> {
    final PayReportManager owner;

    OrderListTask(PayReportManager owner) {
        this.owner = owner;
    }

    @Override
    protected PayOrderResult doInBackground(Integer... queryType) {
        return queryOrderList(queryType);
    }

    @Override
    protected void onPostExecute(PayOrderResult payOrderResult) {
        onOrderListResult(payOrderResult);
    }

    protected PayOrderResult queryOrderList(Integer... queryType) {
        PayOrderResult payOrderResult = new PayOrderResult();
        // With no query type no request is sent and the result carries 400.
        if (null == queryType || queryType.length < 1) {
            payOrderResult.setCode(400);
            payOrderResult.setMessage("Parameter error.");
        } else{
            int type = queryType[0];

            /** sign sequence：appId + appKey + clientId + sdkVer + queryType + userId */
            StringBuilder signSource = new StringBuilder();
            // The app key enters the digest but is not among the posted parameters; changing the
            // order of these appends changes the signature.
            signSource.append(WASdkProperties.getInstance().getSdkAppId())
                    .append(WASdkProperties.getInstance().getSdkAppKey())
                    .append(WASdkProperties.getInstance().getClientId())
                    .append(SdkVersion.sdkVersion)
                    .append(type)
                    .append(WASdkProperties.getInstance().getUserId());

            String sign;
            try {
                sign = WAUtil.getMD5Hex(signSource.toString());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(SdkConstants.sdkName, "WebPay order list request sign error:" + LogUtil.getStackTrace(e));
                // If MD5 is unavailable the result is returned without a code or message being
                // set.
                return payOrderResult;
            }

            Map<String, Object> params = new HashMap<>();
            params.put("appId", WASdkProperties.getInstance().getSdkAppId());
            params.put("clientId", WASdkProperties.getInstance().getClientId());
            params.put("sdkVer", SdkVersion.sdkVersion);
            params.put("userId", WASdkProperties.getInstance().getUserId());
            params.put("queryType", type);
            params.put("osign", sign);

            String baseUrl = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/pay/order_list.do";

            try {
                // Any IOException from the post is caught below and turned into a 400 result.
                HttpResult<String> httpResult = HttpRequest.httpPostRequest(SdkConstants.sdkName, baseUrl, params);
                String result = httpResult.getResponseData();
                LogUtil.d(SdkConstants.sdkName, "WebPay order list ，response data：" + result);

                // Two levels of status: the HTTP status must be 200 before the body is parsed, and
                // the body's own code field then decides whether orders are read.
                if (HttpURLConnection.HTTP_OK == httpResult.getResponseCode()) {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt yields 0 when code is missing, so such a body is passed on as a
                    // non-200 failure.
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("msg");
                    payOrderResult.setCode(code);
                    payOrderResult.setMessage(message);

                    if (HttpURLConnection.HTTP_OK == code) {
                        JSONArray orderArray = jsonObject.optJSONArray("orderIdList");
                        if (null != orderArray) {
                            // Entries that are not JSON objects are skipped; a missing orderIdList
                            // leaves the order list empty while the code stays 200.
                            for (int i = 0; i < orderArray.length(); i++) {
                                JSONObject order = orderArray.optJSONObject(i);
                                if (null != order) {
                                    WAPayReportBean reportBean = new WAPayReportBean();
                                    reportBean.setOrderId(order.optString("orderId"));
                                    reportBean.putExtra("productName", order.optString("productName"));
                                    // The amount stays in micros here; the status update task
                                    // converts it with microsToDollar when tracking.
                                    reportBean.setDefaultAmountMicros(order.optLong("defaultAmountMicros"));
                                    reportBean.setDefaultCurrency(order.optString("defaultCurrency"));
                                    reportBean.setPlatform(order.optString("channel"));
                                    reportBean.setVirtualCoinAmount(order.optLong("gameAmount"));
                                    reportBean.setVirtualCurrency(order.optString("gameCurrency"));
                                    payOrderResult.addOrderData(reportBean);
                                }
                            }
                        }
                    }
                } else {
                    payOrderResult.setCode(400);
                    payOrderResult.setMessage("Http request error.");
                }
            } catch (IOException e) {
                LogUtil.e(SdkConstants.sdkName, "WebPay order list ，IOException：" + LogUtil.getStackTrace(e));
                payOrderResult.setCode(400);
                payOrderResult.setMessage("Http request error.");
            } catch (JSONException e) {
                LogUtil.e(SdkConstants.sdkName, "WebPay order list ，IOException：" + LogUtil.getStackTrace(e));
                payOrderResult.setCode(400);
                payOrderResult.setMessage("Http request error.");
            }
        }
        return payOrderResult;
    }

    protected void onOrderListResult(PayOrderResult result) {
        super.onPostExecute(result);
        switch (result.getCode()) {
            case HttpURLConnection.HTTP_OK:
                for (WAPayReportBean order : result.getOrderData()) {
                    owner.cacheReport(order);
                    owner.persistReport(order);
                }
                // reportBatch gets every key in pendingReports, not only the orders from this
                // response.
                owner.reportBatch(owner.pendingReports.keySet());//报送订单
                break;
            default:
                // Any non-200 code, including the 400 set by this class, calls clearReporting
                // instead of reporting.
                owner.clearReporting();
                break;
        }
    }
}
