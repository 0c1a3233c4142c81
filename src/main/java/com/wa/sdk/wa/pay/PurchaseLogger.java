/*
 * Keeps a purchase log for pay flows. Each log call formats a timestamped entry and, when the
 * online parameter uploadPurchaseLog is 1, uploads it directly; otherwise it queues the entry for
 * appending to a per-day file under purchase/log. Writes run one at a time on short-lived threads.
 * The shared writing flag, the pendingLogs queue and the lockedFiles map (file name to upload
 * lock) link LogWriteRunnable and LogWriterThread back to writeNextLog and uploadOldest. Until
 * init has prepared the directory, queued entries are not written. init also deletes files that a
 * filter picks against a cutoff seven days back, then tries to upload the earliest-named file.
 */
package com.wa.sdk.wa.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.core.ConfigManager;
import com.wa.sdk.wa.core.model.OnlineParameter;
import com.wa.sdk.wa.pay.log.PayLogEntry;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseLogger {
    private static PurchaseLogger instance = null;

    /**
     * Holds entries waiting for the directory or for the current write to finish. writeNextLog
     * takes one entry per call.
     */
    final ArrayDeque<PayLogEntry> pendingLogs = new ArrayDeque<PayLogEntry>();
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    /**
     * Maps each file name to its upload lock, sorted by name so that the first key is the oldest
     * day. true means an upload holds the file, and writes to it are put back in the queue.
     */
    final SortedMap<String, Boolean> lockedFiles = new TreeMap<String, Boolean>();
    private File logDir = null;
    /**
     * Set by writeNextLog when it claims a write, and cleared when the write finishes or cannot
     * start, so writes follow one another.
     */
    boolean writing = false;
    private boolean dirReady = false;
    /**
     * Set when uploadOldest starts an upload task; while it is true, uploadOldest starts nothing.
     */
    boolean uploading = false;

    /**
     * Main-looper handler that LogUploadRunnable uses to post its retry.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static PurchaseLogger getInstance() {
        synchronized (PurchaseLogger.class) {
            if (instance == null) {
                instance = new PurchaseLogger();
            }

        }
        return instance;
    }

    private PurchaseLogger() {
    }

    /**
     * Can be called repeatedly. Once the directory is ready, later calls only prune old logs and
     * restart an idle queue.
     */
    public void init(Context context) {
        if (dirReady) {
            cleanOldLogs();
            if (!writing && !pendingLogs.isEmpty()) {
                writeNextLog();
            }
        } else {
            // Uses app-specific external storage, falling back to the internal files directory
            // when getExternalFilesDir returns null.
            File externalDir = context.getExternalFilesDir(null);
            if (externalDir == null) {
                logDir = new File(context.getFilesDir(), "purchase/log");
            } else {
                logDir = new File(externalDir, "purchase/log");
            }
            // If the directory can be neither found nor created, dirReady stays false and a later
            // init call tries again through this same branch.
            if (logDir.exists() || logDir.mkdirs()) {
                dirReady = true;

                cleanOldLogs();
                if (!writing && !pendingLogs.isEmpty()) {
                    writeNextLog();
                }
            } else {
                dirReady = false;
            }
        }
    }

    /**
     * Ignores empty info. The entry text has the form "@@<time> / <orderId or FILE> /
     * <tag>:\n<info>\n\n". The file name is the current date plus ".log", so all entries of one
     * day share a file.
     */
    public void log(String orderId, String tag, String info) {
        if (!StringUtil.isEmpty(info)) {
            StringBuilder sb = new StringBuilder();
            sb.append("@@").append(timeFormat.format(new Date(System.currentTimeMillis())))
                    .append(" / ")
                    .append((StringUtil.isEmpty(orderId) ? "FILE" : orderId))
                    .append(" / ").append(tag).append(":\n")
                    .append(info)
                    .append("\n\n");
            PayLogEntry entry = new PayLogEntry(orderId, dateFormat.format(new Date(System.currentTimeMillis())) + ".log", sb.toString());

            OnlineParameter onlineParam = ConfigManager.getInstance().getOnlineParameter();
            // With upload enabled, the entry skips the file and is sent at once on the executor;
            // otherwise it joins the write queue.
            if (onlineParam != null && onlineParam.getUploadPurchaseLog() == 1) {
                WAExecutor.getInstance().addExecTask(new LogUploadRunnable(this, entry));
            } else {
                enqueue(entry);
            }
        }

    }

    /**
     * Only starts an upload of the oldest file, and only when upload is enabled; queued but
     * unwritten entries are not forced out.
     */
    public void flushLogs() {
        OnlineParameter onlineParam = ConfigManager.getInstance().getOnlineParameter();
        if (onlineParam != null && onlineParam.getUploadPurchaseLog() == 1) {
            uploadOldest();
        }
    }

    void enqueue(PayLogEntry entry) {
        if (entry != null) {
            synchronized (pendingLogs) {
                pendingLogs.add(entry);
            }

            // Starts the write chain only when idle. A running write takes the next entry itself
            // when it finishes.
            if (!writing) {
                writeNextLog();
            }
        }
    }

    File logFile(String fileName) {
        // Returns null until init has prepared the directory.
        return !dirReady ? null : new File(logDir, fileName);
    }

    /**
     * Drains the queue one entry per call. It claims the writing flag, polls an entry and hands it
     * to a new LogWriterThread, whose runnable calls back here when it is done. An entry with
     * empty content is dropped, and the next one is tried.
     */
    final void writeNextLog() {
        if (!dirReady) {
            writing = false;
        }

        if (!writing) {
            writing = true;

            PayLogEntry entry = pendingLogs.poll();

            if (entry != null && !StringUtil.isEmpty(entry.getContent())) {
                File logFile = logFile(entry.getFileName());
                if (logFile == null) {
                    writing = false;
                    if (!pendingLogs.isEmpty()) {
                        writeNextLog();
                    }
                    LogUtil.e(SdkConstants.sdkName, "WAPurchaseLogger--write pay log to file error: get log file failed!");
                } else {
                    // An entry for a file locked by an upload goes back to the tail of the queue.
                    // The chain then stops until a later call to writeNextLog.
                    if (lockedFiles.containsKey(logFile.getName()) && lockedFiles.get(logFile.getName())) {
                        LogUtil.e(SdkConstants.sdkName, "WAPurchaseLogger--write pay log to file error" + "--file locked/" + logFile.getPath());
                        pendingLogs.add(entry);// 文件被锁定时重新加入队列
                        writing = false;
                    } else {
                        Runnable writeTask = new LogWriteRunnable(this, logFile, entry);
                        // LogWriterThread's interrupt override also resumes the chain, so an
                        // interrupted write does not leave writing set.
                        LogWriterThread writer = new LogWriterThread(this, writeTask);
                        writer.start();
                    }
                }
            } else {
                writing = false;
                if (!pendingLogs.isEmpty()) {
                    writeNextLog();
                }
            }
        }
    }

    private void cleanOldLogs() {
        if (dirReady) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // The cutoff is now minus 7*24*60*60*1000L = 604,800,000 ms. The trailing L makes the
            // final multiplication use long arithmetic.
            Date cutoffDate = new Date(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L);

            File[] oldLogs = logDir.listFiles(new LogFileNameFilter(this, formatter, cutoffDate));
            if (oldLogs != null && oldLogs.length > 0) {
                for (File file : oldLogs) {
                    boolean deleted = file.delete();
                    // Lock entries are removed only for files that were actually deleted, so
                    // lockedFiles keeps matching what is on disk.
                    if (deleted && lockedFiles.containsKey(file.getName())) {
                        lockedFiles.remove(file.getName());
                    }
                }
            }

            // Registers every remaining file as unlocked without overwriting an existing lock, so
            // files from earlier runs can be chosen for upload.
            File[] logs = logDir.listFiles();
            for (File logFile : logs) {
                if (!lockedFiles.containsKey(logFile.getName())) {
                    lockedFiles.put(logFile.getName(), false);
                }
            }
            uploadOldest();
        }

    }

    /**
     * Takes the first key in lockedFiles and starts an upload task for it. Because names are
     * yyyy-MM-dd.log, text order is date order, so the earliest day is chosen. Nothing happens
     * before init, while an upload runs, when upload is off or when no file is known.
     */
    final void uploadOldest() {
        if (dirReady && !uploading) {
            OnlineParameter onlineParam = ConfigManager.getInstance().getOnlineParameter();
            if (onlineParam != null
                    && onlineParam.getUploadPurchaseLog() == 1
                    && lockedFiles.size() > 0) {
                try {
                    // SortedMap - firstKey is the least (earliest dated) file name
                    String logFileName = lockedFiles.firstKey();
                    // Marking the file true makes writeNextLog put back any entry meant for it
                    // rather than write to it.
                    lockedFiles.put(logFileName, true);

                    uploading = true;
                    new PayLogUploadTask(this, logFileName).execute();
                } catch (NoSuchElementException e) {
                    // should never be thrown since the list shouldn't be empty
                    LogUtil.e(SdkConstants.sdkName, LogUtil.getStackTrace(e));
                }

            }
        }
    }

    /**
     * Signs and posts one log payload synchronously, blocking on the HTTP call, so callers run it
     * on worker threads. It returns the body's code and message on HTTP 200, 400 for other HTTP
     * statuses, and -205 for signing, I/O or JSON failures.
     */
    final WAResult sendLog(String logInfo, String orderInfo) {
        // The same timestamp goes into both the signed text and the timestamp field.
        long timestamp = WAUtil.getCurrentTimestamp();
        StringBuilder builder = new StringBuilder();
        // The signed text is sdkVer + os + clientId + appId + appKey + userId + timestamp +
        // logInfo, with no separators. orderInfo is posted as extInfo but is not signed, and the
        // app key is signed but not posted.
        builder.append(SdkVersion.sdkVersion)
                .append(WASdkProperties.getInstance().getOS())
                .append(WASdkProperties.getInstance().getClientId())
                .append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(WASdkProperties.getInstance().getUserId())
                .append(timestamp)
                .append((StringUtil.isEmpty(logInfo) ? "" : logInfo));
        String osign;
        try {
            osign = WAUtil.getMD5Hex(builder.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.sdkName, "Query products request sign error:" + LogUtil.getStackTrace(e));
            return new WAResult<Void>(-205, "Get MD5 signature failed");
        }

        TreeMap<String, Object> postData = new TreeMap<String, Object>();
        postData.put("sdkVer", SdkVersion.sdkVersion);
        postData.put("os", WASdkProperties.getInstance().getOS());
        postData.put("clientId", WASdkProperties.getInstance().getClientId());
        postData.put("appId", WASdkProperties.getInstance().getSdkAppId());
        postData.put("userId", WASdkProperties.getInstance().getUserId());
        postData.put("timestamp", timestamp);
        postData.put("logInfo", StringUtil.isEmpty(logInfo) ? "" : logInfo);
        postData.put("extInfo", StringUtil.isEmpty(orderInfo) ? "" : orderInfo);
        postData.put("osign", osign);

        String requestUrl = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/client_purchase_log.do";

        WAResult result = new WAResult<>();
        try {
            HttpResult<String> stringHttpResult = HttpRequest.httpPostRequest(SdkConstants.sdkName, requestUrl, postData);
            String response = stringHttpResult.getResponseData();
            if (HttpURLConnection.HTTP_OK == stringHttpResult.getResponseCode()) {
                JSONObject resJo = new JSONObject(response);

                int code = resJo.optInt("code");
                String message = resJo.optString("message");

                result.setCode(code);
                result.setMessage(message);
            } else {
                result.setCode(400);
                result.setMessage("Http request error");
            }
        } catch (IOException | JSONException e) {
            LogUtil.d(SdkConstants.sdkName, "Report purchase log -- Exception:" + LogUtil.getStackTrace(e));
            result.setCode(-205);
            result.setMessage(LogUtil.getStackTrace(e));
        }
        return result;
    }
}
