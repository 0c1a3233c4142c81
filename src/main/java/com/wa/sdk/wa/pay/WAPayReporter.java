/*
 * Central reporter for order results. When the network is up, reportPurchase sends a result
 * through a PayReportTask; otherwise it keeps the result in a memory map and a disk cache, both
 * keyed by order id. Observers registered here hear success or error from each task. initialize
 * must run first: it registers a network observer, opens the disk cache and replays cached results
 * on a background thread. Retries are handler messages with what 1 and the order id as object,
 * delayed by the bean's duration. getDuration maps a current delay to the next one.
 */
package com.wa.sdk.wa.pay;

import android.content.Context;

import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.observer.WANetworkObserver;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.observer.WAPayReportObservable;
import com.wa.sdk.pay.observer.WAPayReportObserver;
import com.wa.sdk.wa.SdkConstants;

import java.util.HashMap;
import java.util.Map;

public class WAPayReporter {
    private static WAPayReporter instance = null;

    final WAPayReportObservable reportObservable = new WAPayReportObservable();
    /**
     * Maps order id to the latest bean. It carries a bean's stored duration over to a new report
     * of the same order.
     */
    final Map<String, WAPayReportBean> memoryCache = new HashMap<String, WAPayReportBean>();
    /**
     * Assigned in initialize, so the disk-cache methods need initialize to have run first.
     */
    WASharedPrefHelper diskCache;
    final ReportRetryHandler retryHandler = new ReportRetryHandler(this);

    private boolean initialized = false;
    private WANetworkObserver networkObserver = new ReportNetworkObserver(this);

    public static WAPayReporter getInstance() {
        synchronized (WAPayReporter.class) {
            if (instance == null) {
                instance = new WAPayReporter();
            }
        }

        return instance;
    }

    public void initialize(Context context) {
        // Runs only once; later calls are ignored, even with a different context.
        if (!initialized) {
            WANetworkManager.getInstance().registerNetworkObserver(networkObserver);
            diskCache = WASharedPrefHelper.newInstance(context, "wa_iab_report_cache");
            initialized = true;
            loadDiskCacheAsync();
        }
    }

    /**
     * 上报订单结果到服务端
     *
     * @param bean        上报订单结果
     * @param retry       对于网络请求失败的请求，是否需要重试
     * @param mCallback 上报订单结果回调对象
     */
    public void reportPurchase(WAPayReportBean bean, boolean retry, WACallback mCallback) {
        if (!initialized) {
            throw new IllegalStateException("Reporter uninitialized!");
        }

        // A resend of a known order takes the duration stored with the cached bean, so its retry
        // delay is not reset.
        if (memoryCache.containsKey(bean.getOrderId())) {
            WAPayReportBean reportBean = memoryCache.get(bean.getOrderId());
            if (reportBean != null) {
                bean.setDuration(reportBean.getDuration());
            }
        }

        // When offline, the result is cached in memory and on disk for a later replay, and the
        // callback gets an immediate error 400. No task is started.
        if (WANetworkManager.getInstance().isNetworkConnected()) {
            new PayReportTask(this, bean, retry, mCallback).execute();

        } else {
            LogUtil.w(SdkConstants.sdkName, "Network unavailable");
            saveToMemoryCache(bean);
            saveToDiskCache(bean);
            if (mCallback != null) {
                mCallback.onError(400, "Pay report error, no network found", null, null);
            }
        }
    }

    /**
     * 设置上报订单结果开启重试(添加到重试队列)
     */
    public void retryReport(WAPayReportBean reportBean) {
        synchronized (retryHandler) {
            // A retry already pending for this order id is left as it is, with its original delay.
            if (!retryHandler.hasMessages(1, reportBean.getOrderId())) {
                retryHandler.sendMessageDelayed(
                        retryHandler.obtainMessage(1, reportBean.getOrderId())
                        , reportBean.getDuration()
                );
            }
        }
    }

    /**
     * 取消上报订单结果重试(从重试队列删除)
     */
    public void cancelRetryIfNeeded(String orderId) {
        synchronized (retryHandler) {
            if (retryHandler.hasMessages(1, orderId)) {
                retryHandler.removeMessages(1, orderId);
            }
        }
    }

    /**
     * 保存需要上报服务端的订单结果到运行内存
     */
    public void saveToMemoryCache(WAPayReportBean bean) {
        // Locks the map because the replay thread also calls this method.
        synchronized (memoryCache) {
            memoryCache.put(bean.getOrderId(), bean);
        }
    }

    /**
     * 删除运行内存中的订单结果.
     */
    public void deleteFromMemoryCache(String orderId) {
        synchronized (memoryCache) {
            if (memoryCache.containsKey(orderId)) {
                memoryCache.remove(orderId);
            }
        }
    }

    /**
     * 本地缓存待上报的订单结果(状态为1的订单不缓存)
     */
    public void saveToDiskCache(WAPayReportBean bean) {
        // Results with status 1 are not written. Any other status is stored as JSON under the
        // order id, replacing an earlier entry.
        if (1 != bean.getOrderStatus()) {
            diskCache.saveString(bean.getOrderId(), bean.toJSON());
        }
    }

    /**
     * 本地缓存中删除指定订单对应记录.
     */
    public void deleteFromDiskCache(String orderId) {
        diskCache.remove(orderId);
    }

    public void registerReportObserver(WAPayReportObserver observer) {
        synchronized (reportObservable) {
            if (!reportObservable.containsObserver(observer)) {
                reportObservable.registerObserver(observer);
            }
        }
    }

    public void unregisterReportObserver(WAPayReportObserver observer) {
        synchronized (reportObservable) {
            if (reportObservable.containsObserver(observer)) {
                reportObservable.unregisterObserver(observer);
            }
        }
    }

    /**
     * 根据传入的订单时长，返回执行补单的新订单时长
     */
    public static long getDuration(long duration) {
        // Steps the delay: below 60000 gives 60000, 60000 to 299999 gives 300000, 300000 to
        // 1799999 adds 300000 (600000 becomes 900000), and 1800000 or more gives 1800000. Starting
        // from 0, repeated calls give 60000, 300000, 600000 and so on up to 1800000, where it
        // stays.
        if (duration >= 60000L) {
            if (duration < 300000L)//5*60*1000
                return 300000L;
            else if (duration < 1800000L)
                return duration + 300000L;
            else
                return 1800000L;
        } else
            return 60000L;
    }

    private void loadDiskCacheAsync() {
        // The replay runs on a new plain thread, so initialize returns without waiting for disk
        // reads or network.
        new Thread(new DiskCacheReporter(this)).start();
    }
}
