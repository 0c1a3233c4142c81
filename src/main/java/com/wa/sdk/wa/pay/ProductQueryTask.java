/*
 * Fetches the purchasable product list from the SDK server on a background thread and loads it
 * into PayManager. doInBackground signs the request with an MD5 of the SDK version, client id, app
 * id, OS and app key, then posts it. Each usable product becomes a ProductInfo in PayManager and a
 * WASkuDetails in the returned WASkuResult, and its channels are registered with addChannel. On
 * the main thread handleResult submits the per-channel tasks and calls onSuccess for code 200, or
 * onError with the result code otherwise; a cancel becomes onCancel.
 */
package com.wa.sdk.wa.pay;

import android.os.AsyncTask;

import com.wa.sdk.WAConstants;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.pay.model.WASkuDetails;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.pay.model.ProductInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProductQueryTask extends AsyncTask<Void, Integer, WASkuResult> {
    private WACallback callback;
    final PayManager payManager;

    public ProductQueryTask(PayManager manager, WACallback callback) {
        this.payManager = manager;
        this.callback = callback;
    }

    @Override
    protected WASkuResult doInBackground(Void... params) {
        WASkuResult result = new WASkuResult();

        LogUtil.d(SdkConstants.sdkName, "WASdkIab--Query sku from wa server");

        // The values are joined with no separators in the fixed order version, client id, app id,
        // OS, app key. The key goes into the hash but is never sent as a parameter.
        String dsign = SdkVersion.sdkVersion + WASdkProperties.getInstance().getClientId()
                + WASdkProperties.getInstance().getSdkAppId()
                + WASdkProperties.getInstance().getOS() + WASdkProperties.getInstance().getSdkAppKey();
        String encodedMsg;
        try {
            encodedMsg = WAUtil.getMD5Hex(dsign);
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the query ends with code 400 before any request is made.
            result.setCode(400);
            result.setMessage("Loading inventory failed" + LogUtil.getStackTrace(e));

            LogUtil.e(SdkConstants.sdkName, "WASdkIab--Query products request sign error:" + LogUtil.getStackTrace(e));
            return result;
        }
        SortedMap<String, String> requestParams = new TreeMap<String, String>();
        requestParams.put("sdkVer", SdkVersion.sdkVersion);
        requestParams.put("clientId", WASdkProperties.getInstance().getClientId());
        requestParams.put("appId", WASdkProperties.getInstance().getSdkAppId());
        requestParams.put("os", WASdkProperties.getInstance().getOS());
        requestParams.put("osign", encodedMsg);

        try {
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(SdkConstants.sdkName,
                    WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/pay/products.do", requestParams);
            String respString = httpResult.getResponseData();
            // Only HTTP 200 is parsed, and any other HTTP status becomes code 400. After that, the
            // JSON code field decides success.
            if (HttpURLConnection.HTTP_OK == httpResult.getResponseCode()) {
                JSONObject respJson = new JSONObject(respString);
                int respCode = respJson.optInt("code");
                // The server's code is copied into the result unchanged, so a code other than 200
                // reaches the caller through onError with no message set here.
                result.setCode(respCode);
                if (200 == respCode) {
                    String msg = respJson.optString("msg");
                    result.setMessage("Get sku success:" + msg);
                    // Products are cleared only after the server reports 200, so any error leaves
                    // the previous list in place. From here on, PayManager fills up entry by
                    // entry.
                    payManager.clearProducts();
                    JSONArray productArray = respJson.optJSONArray("productList");
                    if (null != productArray) {
                        for (int i = 0; i < productArray.length(); ++i) {
                            JSONObject product = productArray.optJSONObject(i);
                            if (null != product) {
                                String productId = product.optString("productId");
                                // Entries that are not objects, have an empty productId or have no
                                // payChannel elements are skipped.
                                if (!StringUtil.isEmpty(productId)) {

                                    JSONArray channelArray = product.optJSONArray("payChannel");
                                    if (null == channelArray || 0 == channelArray.length()) {
                                        continue;
                                    }
                                    // optInt gives 0 when gameCurrencyAmount is missing.
                                    int amount = product.optInt("gameCurrencyAmount");
                                    String productName = product.optString("productName", "");
                                    String productDesc = product.optString("productDesc", "");
                                    ProductInfo pi = new ProductInfo();
                                    pi.setProductId(productId);
                                    pi.setProductName(productName);
                                    pi.setProductDesc(productDesc);
                                    pi.setGameCurrencyAmount(amount);
                                    WASkuDetails sku = new WASkuDetails();
                                    sku.setSku(productId);
                                    sku.setTitle(productName);
                                    sku.setDescription(productDesc);
                                    sku.setVirtualCoinAmount(amount);

                                    for (int j = 0; j < channelArray.length(); ++j) {
                                        // Channel fields use strict getters. A missing id, name,
                                        // method, status, logoUrl or channelProductId throws
                                        // JSONException, which stops the whole parse with -205 and
                                        // leaves the products added so far in PayManager.
                                        JSONObject chanJson = channelArray.getJSONObject(j);
                                        int chanState = chanJson.getInt("status");
                                        // Channels whose status is not open are dropped without
                                        // further checks.
                                        if (WAConstants.PAY_CHANNEL_STATUS_OPEN == chanState) {
                                            WASdkPayChannel chan = new WASdkPayChannel();
                                            chan.setChannelId(chanJson.getInt("id"));
                                            String chanName = chanJson.getString("name");
                                            chan.setChannelName(chanName);
                                            chan.setPayMethod(chanJson.getInt("method"));
                                            chan.setChannelStatus(chanJson.getInt("status"));
                                            chan.setLogoUrl(chanJson.getString("logoUrl"));
                                            chan.setChannelProductId(chanJson.getString("channelProductId"));
                                            chan.setWaProductId(productId);
                                            chan.setGameCurrencyAmount(amount);

                                            // A channel is kept only if its payment can run here:
                                            // native needs a PAY component under the channel's own
                                            // name, and webview needs the WEBPAY PAY component.
                                            // For example, an open webview channel is dropped when
                                            // WEBPAY is unsupported.
                                            if ((WAConstants.PAY_METHOD_NATIVE == chan.getPayMethod()
                                                    && WASdkProperties.getInstance().isComponentSupported(chanName, "PAY"))
                                                    || (WAConstants.PAY_METHOD_WEBVIEW == chan.getPayMethod()
                                                    && WASdkProperties.getInstance().isComponentSupported(
                                                    "WEBPAY", "PAY"
                                            ))
                                                    ) {
                                                pi.addPayChannel(chan);
                                                // Kept channels go both onto the product and into
                                                // PayManager's per-name groups, which
                                                // submitChannelTasks later turns into tasks.
                                                payManager.addChannel(chan);
                                            }
                                        }
                                    }
                                    // A product with no kept channel is left out of both the sku
                                    // list and PayManager. For example, two open channels that are
                                    // both unsupported give size 0, so the product is dropped.
                                    if (pi.getPayChannels().size() > 0) {
                                        result.add(sku);
                                        payManager.addProduct(pi);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                result.setCode(400);
                result.setMessage("Query inventory failed: http request error");
                LogUtil.e(SdkConstants.sdkName, "WASdkIab--Query inventory failed: http request error");
            }
        } catch (IOException e) {
            // Network and parse failures share code -205 and carry the exception through to
            // onError.
            result.setCode(-205);
            result.setMessage("Query inventory failed: Exception--" + e.getMessage());
            result.setException(e);
            LogUtil.e(SdkConstants.sdkName, "WASdkIab--Query product list, Exception:" + LogUtil.getStackTrace(e));
        } catch (JSONException e) {
            result.setCode(-205);
            result.setMessage("Query inventory failed: Exception--" + e.getMessage());
            result.setException(e);
            LogUtil.e(SdkConstants.sdkName, "WASdkIab--Query product list, Exception:" + LogUtil.getStackTrace(e));
        }
        return result;
    }

    @Override
    protected void onCancelled() {
        // A cancelled task reports onCancel to the callback and delivers no result.
        super.onCancelled();
        if (null != callback) {
            callback.onCancel();
        }
    }

    @Override
    protected void onPostExecute(WASkuResult waSkuResult) {
        handleResult(waSkuResult);
    }

    /**
     * On success, channel tasks are submitted just before onSuccess, with or without a callback.
     */
    protected void handleResult(WASkuResult result) {
        super.onPostExecute(result);
        if (isCancelled()) {
            if (null != callback) {
                callback.onCancel();
            }
            return;
        }
        switch (result.getCode()) {
            case 200:
                payManager.submitChannelTasks();
                if (null != callback) {
                    callback.onSuccess(result.getCode(), result.getMessage(), result);
                }
                break;
            default:
                if (null != callback) {
                    // Only the -205 paths set an exception on the result, so other errors pass
                    // whatever cause the result otherwise holds.
                    callback.onError(result.getCode(), result.getMessage(), null, result.getException());
                }
                break;
        }
    }
}
