/*
 * Sends one order result to the pay_result endpoint and turns the reply into a WAPayReportResult.
 * doInBackground builds an MD5 signature over SDK settings and the bean's fields, then posts the
 * form. Every failure (signing, a non-200 HTTP status, I/O or JSON errors) becomes code 400
 * carrying the bean's own order status. onPostExecute then runs on the main thread: code 200
 * copies the server's status into the bean and notifies success observers, while any other code
 * notifies error observers with the retryable flag. The optional callback gets the matching
 * outcome.
 */
package com.wa.sdk.wa.pay;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPayReportResult;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责商品订单结果上报
 */
class PayReportTask extends AsyncTask<Void, Void, WAPayReportResult> {
    final WAPayReporter reporter;
    private WAPayReportBean reportBean;
    /**
     * Passed to notifyReportError on any non-200 result. The constructor always replaces this
     * initial value.
     */
    private boolean retryable = true;
    private WACallback callback;

    public PayReportTask(WAPayReporter reporter, WAPayReportBean reportBean,
                         boolean retryable, WACallback callback) {
        this.reporter = reporter;
        this.reportBean = reportBean;
        this.retryable = retryable;
        this.callback = callback;
    }

    @Override
    protected WAPayReportResult doInBackground(Void... params) {
        WAPayReportResult reportResult = new WAPayReportResult();
        // Empty platform order ids and tokens are normalised to "". The same value then goes into
        // both the signature text and the trxId/trxToken fields.
        String platformOrderId = StringUtil.isEmpty(reportBean.getPlatformOrderId()) ? "" : reportBean.getPlatformOrderId();
        String platformPayToken = StringUtil.isEmpty(reportBean.getPlatformPayToken()) ? "" : reportBean.getPlatformPayToken();

        // An absent extra becomes "". Otherwise its String.valueOf form is used, both in the
        // signature and as the posted extVerifyInfo.
        String extVerifyInfo = reportBean.getExtra("extVerifyInfo") == null ? "" : String.valueOf(reportBean.getExtra("extVerifyInfo"));//拓展字段

        String orderid = reportBean.getOrderId();
        // The append order defines osign, and the fields are joined with no separators, so
        // reordering, adding or dropping a field changes the signature. The app key is hashed here
        // but is not among the posted fields.
        String signText = new StringBuilder()
                .append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(reportBean.getPlatform())
                .append(WASdkProperties.getInstance().getClientId())
                .append(orderid)
                .append(extVerifyInfo)
                .append(reportBean.getPriceAmountMicros())
                .append(SdkVersion.sdkVersion)
                .append(reportBean.getServerId())
                .append(reportBean.getGameUserId())
                .append(reportBean.getOrderStatus())
                .append(platformOrderId)
                .append(platformPayToken)
                .append(reportBean.getUserId()).toString();

        String sign;
        try {
            sign = WAUtil.getMD5Hex(signText);
        } catch (NoSuchAlgorithmException e) {
            reportResult.setCode(400);
            reportResult.setOrderStatus(reportBean.getOrderStatus());
            reportResult.setMessage("Report purchase request sign error:" + LogUtil.getStackTrace(e));
            LogUtil.e(SdkConstants.sdkName, "Report purchase request sign error:" + LogUtil.getStackTrace(e));
            return reportResult;
        }

        // Posted values must be the same ones that went into signText. For example, trxId uses the
        // normalised platformOrderId, not the raw getter.
        Map<String, Object> postData = new HashMap<String, Object>();
        postData.put("appId", WASdkProperties.getInstance().getSdkAppId());
        postData.put("clientId", WASdkProperties.getInstance().getClientId());
        postData.put("sdkVer", SdkVersion.sdkVersion);
        postData.put("os", WASdkProperties.getInstance().getOS());
        postData.put("channel", reportBean.getPlatform());
        postData.put("gameUserId", reportBean.getGameUserId());
        postData.put("userId", reportBean.getUserId());
        postData.put("serverId", reportBean.getServerId());
        postData.put("payAmountMicros", reportBean.getPriceAmountMicros());

        postData.put("orderId", reportBean.getOrderId());

        postData.put("trxId", platformOrderId);
        postData.put("trxToken", platformPayToken);
        postData.put("extVerifyInfo", extVerifyInfo);

        postData.put("status", reportBean.getOrderStatus());
        postData.put("osign", sign);

        String requestUrl = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/pay/pay_result.do";
        try {
            HttpResult<String> stringHttpResult = HttpRequest.httpPostRequest(SdkConstants.sdkName, requestUrl, postData);
            String response = stringHttpResult.getResponseData();
            LogUtil.d(SdkConstants.sdkName, "Report purchase，response data：" + response);

            // On HTTP 200 the body's code, msg and status are copied as they are. A missing key
            // reads as 0 or "" through optInt/optString, so a body without a code counts as a
            // failure in onPostExecute.
            if (HttpURLConnection.HTTP_OK == stringHttpResult.getResponseCode()) {
                JSONObject resJo = new JSONObject(response);

                int code = resJo.optInt("code");
                String message = resJo.optString("msg");
                int status = resJo.optInt("status");

                reportResult.setCode(code);
                reportResult.setMessage(message);
                reportResult.setOrderStatus(status);

            } else {
                // A non-200 body is still parsed to put the server's code and message into the
                // error text, while the result code is forced to 400. A body that is not JSON
                // throws JSONException and ends in the catch below.
                JSONObject resJo = new JSONObject(response);
                int code = resJo.optInt("code");
                String message = resJo.optString("message");

                reportResult.setCode(400);
                reportResult.setOrderStatus(reportBean.getOrderStatus());
                reportResult.setMessage("Report purchase http request error: " + code
                        + "--" + (message == null ? "" : message));
                LogUtil.e(SdkConstants.sdkName, "Report purchase, http request error, response code:" + message);
            }
        } catch (IOException | JSONException e) {
            // I/O and parse failures also become code 400, so they take the error path with the
            // retryable flag.
            reportResult.setCode(400);
            reportResult.setOrderStatus(reportBean.getOrderStatus());
            reportResult.setMessage("Report purchase，Exception：" + LogUtil.getStackTrace(e));
            LogUtil.e(SdkConstants.sdkName, "Report purchase，Exception：" + LogUtil.getStackTrace(e));
        }
        return reportResult;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Only the callback learns of a cancellation; observers are not notified.
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    protected void onPostExecute(WAPayReportResult reportResult) {
        super.onPostExecute(reportResult);

        // Only code 200 from the response body counts as success. For example, an HTTP 200 reply
        // whose body carries code 500 is reported to observers as an error and to the callback as
        // code 400.
        switch (reportResult.getCode()) {
            case 200://服务器更新成功
                // The server's status replaces the local one before observers see the bean.
                reportBean.setOrderStatus(reportResult.getOrderStatus());
                reporter.reportObservable.notifyReportSuccess(reportBean);
                if (callback != null) {
                    callback.onSuccess(200, reportResult.getMessage(), reportResult);
                }
                break;
            default:
                reporter.reportObservable.notifyReportError(reportBean, retryable);
                if (callback != null) {
                    callback.onError(400, reportResult.getMessage(), reportResult, null);
                }
                break;
        }
    }
}
