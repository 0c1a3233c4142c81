/*
 * Installs itself as the default uncaught exception handler. On a crash it gathers device, app and
 * SDK details, writes a readable log and a JSON cache file under the external cache directory,
 * then passes the crash to the previous handler. init must run first: it stores the context,
 * captures the previous handler, registers a network observer and starts a scan. A scan runs on
 * the executor through CrashScanTask, refills crashFiles with cached paths and calls
 * uploadPendingReports, which queues one UploadTask to post the earliest file through reportCrash.
 * Each network reconnect starts a new scan, giving the remaining files another attempt.
 */
package com.wa.sdk.wa.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.observer.WANetworkObserver;
import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.core.model.CrashInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Application crash handler class</p>
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Lazily created singleton; getInstance guards its creation with the class lock.
     */
    private static CrashHandler instance = null;

    /**
     * Weak reference to the application context.
     */
    private WeakReference contextRef;

    /**
     * The default exception handler.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Sorted by key, so the readable log lists entries alphabetically; these maps are reused
     * across crashes, and each put replaces the earlier value for the same key.
     */
    private SortedMap<String, String> deviceInfo = new TreeMap<>();
    private SortedMap<String, String> appInfo = new TreeMap<>();
    private SortedMap<String, String> sdkInfo = new TreeMap<>();


    /**
     * Network status watcher
     */
    private WANetworkObserver networkObserver;


    /**
     * Creation happens under the class lock so two threads cannot build two handlers; the read
     * after the block returns whichever instance was stored.
     */
    public static CrashHandler getInstance() {
        synchronized (CrashHandler.class) {
            if (instance == null) {
                instance = new CrashHandler();
            }
        }
        return instance;
    }


    /**
     * Private so getInstance is the only way in; the network observer is made once here and bound
     * to this handler.
     */
    private CrashHandler() {
        this.networkObserver = new NetworkStateObserver(this);
    }


    /**
     * Whether init has already run
     */
    private boolean initialized = false;

    /**
     * Collect error information and report to background
     *
     * @param context
     */
    public void init(final Context context) {
        // A second init installs nothing again: it only replaces a cleared context reference and
        // rescans for cached crash files.
        if (initialized) {
            if (contextRef == null || contextRef.get() == null) {
                contextRef = new WeakReference(context.getApplicationContext());
            }
            // try to scan files included crash log
            scanCrashFiles();
            return;
        }

        contextRef = new WeakReference(context.getApplicationContext());
        // The previous default handler must be read before this one is installed; in the reverse
        // order defaultHandler would be this handler and uncaughtException would call itself
        // forever.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Reconnects then reach scanCrashFiles through NetworkStateObserver.
        WANetworkManager.getInstance().registerNetworkObserver(networkObserver);
        // Set before the scan: uploadPendingReports refuses to run until it is true.
        initialized = true;
        scanCrashFiles();
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Crash files are written before control passes on, since the process may end inside the
        // previous handler.
        handleException(ex);

        if (defaultHandler != null) {
            try {
                defaultHandler.uncaughtException(thread, ex);
                // If the previous handler returns normally, ending the process is left to it.
                return;
            } catch (Exception e) {
                Log.e(SdkConstants.sdkName, "error : ", e);
            }
        }

        try {
            // Reached only when there is no previous handler or it threw; the process is then
            // killed after a two-second pause.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            Log.e(SdkConstants.sdkName, "error : ", e);
        }

        Process.killProcess(Process.myPid());
        System.exit(1);
    }


    /**
     * Custom error information handler
     *
     * @param ex
     * @return <code>true</code> if handled
     */
    private boolean handleException(Throwable ex) {
        // A null throwable is ignored and nothing is written.
        if (ex == null) {
            return false;
        }

        collectDeviceInfo();
        // App info needs a live context; if the context is gone, the map keeps whatever an earlier
        // crash put there.
        Context context = (Context) contextRef.get();
        if (context != null) {
            collectAppInfo(context);
        }
        collectSdkInfo();
        saveCrashLog(ex);
        saveCrashCache(ex);
        return true;
    }


    /**
     * Collect device information
     */
    private void collectDeviceInfo() {
        deviceInfo.put("Build.HARDWARE", Build.HARDWARE);
        deviceInfo.put("Build.MANUFACTURER", Build.MANUFACTURER);
        deviceInfo.put("Build.FINGERPRINT", Build.FINGERPRINT);
        deviceInfo.put("Build.BOARD", Build.BOARD);
        deviceInfo.put("Build.PRODUCT", Build.PRODUCT);
        deviceInfo.put("Build.DEVICE", Build.DEVICE);
        deviceInfo.put("Build.MODEL", Build.MODEL);
        deviceInfo.put("Build.BOOTLOADER", Build.BOOTLOADER);
        deviceInfo.put("Build.BRAND", Build.BRAND);

        // Below Lollipop only the old primary and secondary ABI fields are used. From Lollipop on,
        // the full list is joined: {arm64-v8a, armeabi-v7a} becomes "[arm64-v8a,armeabi-v7a]" once
        // the trailing comma is removed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            deviceInfo.put("Build.CPU_ABI", Build.CPU_ABI);
            deviceInfo.put("Build.CPU_ABI2", Build.CPU_ABI2);
        } else {
            try {
                String[] abiArray = Build.SUPPORTED_ABIS;
                StringBuilder abis = new StringBuilder();
                abis.append("[");
                for (String abi : abiArray) {
                    abis.append(abi).append(",");
                }
                abis.deleteCharAt(abis.lastIndexOf(","));
                abis.append("]");
                deviceInfo.put("Build.SUPPORTED_ABIS", abis.toString());
            } catch (NoSuchFieldError e) {
                try {
                    deviceInfo.put("Build.CPU_ABI", Build.CPU_ABI);
                    deviceInfo.put("Build.CPU_ABI2", Build.CPU_ABI2);
                } catch (Exception ignore) {
                }
            }
        }

        deviceInfo.put("Build.VERSION.RELEASE", Build.VERSION.RELEASE);
        deviceInfo.put("Build.VERSION.SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
    }

    /**
     * Collect application information
     */
    private void collectAppInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is stored as an empty string, so later concatenation into the
                // sign never yields the text null.
                String versionName = pi.versionName == null ? "" : pi.versionName;
                String versionCode = String.valueOf(pi.versionCode);
                appInfo.put("packageName", pi.packageName);
                appInfo.put("versionName", versionName);
                appInfo.put("versionCode", versionCode);
            }

        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure the map is left as it was and the crash is still saved.
            Log.e(SdkConstants.sdkName, "an error occured when collect package info", e);
        }

    }

    private void collectSdkInfo() {
        // Values are read fresh at crash time; JSONObject.putOpt later skips null values, so such
        // keys are absent from the cache file.
        sdkInfo.put("sdkVer", SdkVersion.sdkVersion);
        sdkInfo.put("sdkId", WASdkProperties.getInstance().getSdkId());
        sdkInfo.put("patchId", String.valueOf(WASdkProperties.getInstance().getPatchId()));
        sdkInfo.put("patchVer", String.valueOf(WASdkProperties.getInstance().getPatchVersion()));
        sdkInfo.put("clientId", WASdkProperties.getInstance().getClientId());
        sdkInfo.put("appId", WASdkProperties.getInstance().getSdkAppId());
        sdkInfo.put("appKey", WASdkProperties.getInstance().getSdkAppKey());
        sdkInfo.put("userId", WASdkProperties.getInstance().getUserId());
        sdkInfo.put("extInfo", WASdkProperties.getInstance().getSdkFingerId());
    }


    /**
     * Save error information to file
     *
     * @param ex
     * @return The saved file name, or <code>null</code> when an exception occurred
     */
    private String saveCrashLog(Throwable ex) {
        // Without a context there is no cache directory, so nothing is written and null is
        // returned.
        Context ctx = (Context) contextRef.get();
        if (ctx == null) {
            return null;
        }

        // Only the device and app sections go into the readable log; the sdk map is written only
        // to the JSON cache.
        StringBuffer sb = new StringBuffer();
        sb.append("Device information:\n");
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        sb.append("\nApplication information:\n");
        for (Map.Entry<String, String> entry : appInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        sb.append("\nError information:\n");

        // stack trace info
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // After the full trace, each cause in the chain is printed again as its own trace.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        try {
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sb.append(result);

        try {
            long timestamp = System.currentTimeMillis();
            // Every field has a fixed width, from the year down to four-digit milliseconds (for
            // example 42 ms prints as 0042), so these names sort in time order as plain strings.
            String time = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSSS", Locale.getDefault()).format(new Date(timestamp));
            String fileName = "crash_" + time + ".log";
            // Without external storage nothing is written, yet the file name is still returned.
            if (FileUtil.hasExternalStorage()) {
                // This directory is not scanned; only the JSON files under /crash/cache are read
                // back and uploaded.
                File dir = new File(FileUtil.getExternalCacheDir(ctx), "/log/crash");
                if (!dir.exists() && !dir.mkdirs()) {
                    return null;
                }
                try (FileOutputStream fos = new FileOutputStream(new File(dir, fileName))) {
                    // Bytes are encoded with the platform default charset.
                    fos.write(sb.toString().getBytes());
                }
            }

            return fileName;
        } catch (Exception e) {
            Log.e(SdkConstants.sdkName, "an error occur while writing file...", e);
        }
        return null;
    }

    /**
     * Save error information to file
     *
     * @param ex
     * @return The saved file name, or <code>null</code> when an exception occurred
     */
    private String saveCrashCache(Throwable ex) {
        String result = null;
        Context ctx = (Context) contextRef.get();
        if (ctx == null) {
            return null;
        }
        // Builds one JSON object with device, app and sdk sections plus a timestamp and the stack
        // trace text; loadCrashInfo reads back exactly these keys.
        JSONObject config = new JSONObject();
        FileOutputStream fos = null;
        try {
            JSONObject deviceObj = new JSONObject();
            for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                deviceObj.putOpt(key, value);
            }
            config.putOpt("device", deviceObj);

            JSONObject appObj = new JSONObject();
            for (Map.Entry<String, String> entry : appInfo.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                appObj.putOpt(key, value);
            }
            config.putOpt("app", appObj);

            JSONObject sdkObj = new JSONObject();
            for (Map.Entry<String, String> entry : sdkInfo.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                sdkObj.putOpt(key, value);
            }
            config.putOpt("sdk", sdkObj);

            config.putOpt("timestamp", WAUtil.getCurrentTimestamp());

            config.putOpt("exception", stackTraceToString(ex));

            long timestamp = System.currentTimeMillis();
            String time = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSSS", Locale.getDefault()).format(new Date(timestamp));
            // The .cache suffix is what CacheFileFilter matches, and the time-based name makes
            // TreeSet order follow crash order, so crashFiles.first() is the earliest report.
            String fileName = "crash_" + time + ".cache";
            if (FileUtil.hasExternalStorage()) {
                File dir = new File(FileUtil.getExternalCacheDir(ctx), "/crash/cache");
                // If the directory cannot be made, the stream below throws, the generic catch logs
                // it and null is returned.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                fos = new FileOutputStream(new File(dir, fileName));
                fos.write(config.toString().getBytes());
                fos.close();
            }
            // Set only when no exception occurred; as in saveCrashLog, the name is returned even
            // when missing external storage meant nothing was written.
            result = fileName;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.e(SdkConstants.sdkName, "an error occurred while writing file..." + LogUtil.getStackTrace(e));
        } finally {
            // The stream may already have been closed in the try block; closing a FileOutputStream
            // again has no effect.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    //===================================================Cache ops===================================================//

    /**
     * Crash reporting threads whether being executed
     */
    boolean sending = false;

    /**
     * Path strings of cached crash files, kept sorted so first() gives the smallest path, which
     * with the file-name format is the earliest crash; adding a path twice keeps a single entry.
     */
    SortedSet crashFiles = new TreeSet();

    /**
     * Parse files included crash report. And upload to background.
     */
    final void scanCrashFiles() {
        // Cleared first so each scan rebuilds the list from disk; files whose upload did not lead
        // to deletion stay on disk and come back on the next scan.
        crashFiles.clear();
        Context context = (Context) contextRef.get();
        if (context == null) {
            return;
        }

        // scan files included crash log, and then add to crashFiles
        if (FileUtil.hasExternalStorage()) {
            // The directory listing runs on the executor; CrashScanTask fills crashFiles and then
            // calls uploadPendingReports.
            WAExecutor.getInstance().addExecTask(new CrashScanTask(this, context));
        }
    }

    final void uploadPendingReports() {
        // sending keeps at most one UploadTask queued at a time; UploadTask sets it back to false
        // when it finishes.
        if (sending) {
            return;
        }
        // Claimed before the checks; each early exit below releases it again.
        sending = true;

        // Nothing is queued before init, with no pending paths, or while offline; a later
        // reconnect rescans and retries. Otherwise one UploadTask is queued, and it handles only
        // crashFiles.first().
        if (!initialized || crashFiles.isEmpty() || !WANetworkManager.getInstance().isNetworkConnected()) {
            sending = false;
            return;
        }

        // try to upload the first node in crashFiles
        WAExecutor.getInstance().addExecTask(new UploadTask(this));
    }

    /**
     * Turns one cache file into a signed POST and maps the outcome to a WAResult code that
     * UploadTask acts on. -101 for an unreadable file, or 200 or 4022 from the response, lead to
     * deletion. 400 for a non-OK HTTP status and -205 for signing, network or JSON errors leave
     * the file for a later scan.
     */
    WAResult reportCrash(String filePath) {
        CrashInfo crashInfo = loadCrashInfo(filePath);
        if (crashInfo == null) {
            return new WAResult(-101, "Can't get crash info");
        }

        // The MD5 sign covers these fields concatenated in exactly this order with no separators,
        // so reordering or adding a field changes osign; appKey is part of the sign but is not
        // sent as a parameter.
        StringBuilder signSb = new StringBuilder();
        signSb.append(crashInfo.getSdkInfo("sdkId"))
                .append(crashInfo.getSdkInfo("sdkVer"))
                .append(crashInfo.getSdkInfo("patchId"))
                .append(crashInfo.getSdkInfo("patchVer"))
                .append(WASdkProperties.getInstance().getOS())
                .append(crashInfo.getDeviceInfo("Build.VERSION.SDK_INT"))
                .append(crashInfo.getDeviceInfo("Build.MODEL"))
                .append(crashInfo.getAppInfo("packageName"))
                .append(crashInfo.getAppInfo("versionName"))
                .append(crashInfo.getAppInfo("versionCode"))
                .append(crashInfo.getSdkInfo("clientId"))
                .append(crashInfo.getSdkInfo("appId"))
                .append(crashInfo.getSdkInfo("appKey"))
                .append(crashInfo.getSdkInfo("userId"))
                .append(crashInfo.getTimestamp());

        String osign;
        try {
            osign = WAUtil.getMD5Hex(signSb.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.sdkName, "Query products request sign error:" + LogUtil.getStackTrace(e));
            return new WAResult(-205, "Get MD5 signature failed");
        }

        SortedMap params = new TreeMap();
        params.put("sdkId", crashInfo.getSdkInfo("sdkId"));
        params.put("sdkVer", crashInfo.getSdkInfo("sdkVer"));
        params.put("patchId", crashInfo.getSdkInfo("patchId"));
        params.put("patchVer", crashInfo.getSdkInfo("patchVer"));
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("osVersion", crashInfo.getDeviceInfo("Build.VERSION.SDK_INT"));
        params.put("mobileModel", crashInfo.getDeviceInfo("Build.MODEL"));
        params.put("packageId", crashInfo.getAppInfo("packageName"));
        params.put("packageVerName", crashInfo.getAppInfo("versionName"));
        params.put("packageVerCode", crashInfo.getAppInfo("versionCode"));
        params.put("clientId", crashInfo.getSdkInfo("clientId"));
        params.put("appId", crashInfo.getSdkInfo("appId"));
        params.put("userId", crashInfo.getSdkInfo("userId"));
        params.put("crashTimestamp", crashInfo.getTimestamp());
        params.put("exceptionInfo", crashInfo.getException());
        // This extInfo is the device summary built in loadCrashInfo, not the sdk extInfo value
        // stored in the file.
        params.put("extInfo", crashInfo.getExtInfo());
        params.put("osign", osign);


        WAResult reportResult = new WAResult();

        try {
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(SdkConstants.sdkName,
                    WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/crash_report.do",
                    params);
            String responseData = httpResult.getResponseData();
            LogUtil.d(SdkConstants.sdkName, "Report crash log " + filePath + " --response data:" + responseData);
            // Only a body that comes with HTTP 200 is parsed; its code field becomes the result
            // code, and optInt gives 0 when the field is absent, which UploadTask does not delete
            // on.
            if (HttpURLConnection.HTTP_OK == httpResult.getResponseCode()) {
                JSONObject jsonObject = new JSONObject(responseData);
                int ret_code = jsonObject.optInt("code");
                String message = jsonObject.optString("message");
                reportResult.setCode(ret_code);
                reportResult.setMessage(message);
            } else {
                // 400 is not among the codes UploadTask deletes on, so the file stays on disk for
                // the next scan.
                reportResult.setCode(400);
                reportResult.setMessage("Http request error");
            }
        } catch (IOException | JSONException e) {
            LogUtil.e(SdkConstants.sdkName, "Report crash log " + filePath + " IOException:" + LogUtil.getStackTrace(e));
            reportResult.setCode(-205);
            reportResult.setMessage(LogUtil.getStackTrace(e));
        }

        return reportResult;
    }

    /**
     * Copies each section of the cached JSON into a CrashInfo, key by key; a missing section is
     * skipped.
     */
    private CrashInfo loadCrashInfo(String filePath) {
        JSONObject jsonObject = parseCrashFile(filePath);
        if (jsonObject == null) {
            return null;
        }

        CrashInfo crashInfo = new CrashInfo();
        JSONObject deviceJson = jsonObject.optJSONObject("device");
        if (deviceJson != null) {
            Iterator<String> iterator = deviceJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                crashInfo.putDeviceInfo(key, deviceJson.optString(key));
            }
        }
        JSONObject appJson = jsonObject.optJSONObject("app");
        if (appJson != null) {
            Iterator<String> iterator = appJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                crashInfo.putAppInfo(key, appJson.optString(key));
            }
        }
        JSONObject sdkJson = jsonObject.optJSONObject("sdk");
        if (sdkJson != null) {
            Iterator<String> iterator = sdkJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                crashInfo.putSdkInfo(key, sdkJson.optString(key));
            }
        }

        // optLong yields 0 if the timestamp is absent or not numeric.
        crashInfo.setTimestamp(jsonObject.optLong("timestamp"));
        crashInfo.setException(jsonObject.optString("exception"));
        // Rebuilt at upload time from the device section and the current fingerprint id, not taken
        // from the crash-time value.
        crashInfo.setExtInfo(crashInfo.formatDeviceInfo() + "\nsdkFinger:" + WASdkProperties.getInstance().getSdkFingerId());
        return crashInfo;
    }

    /**
     * An empty or unparseable file is deleted here so it is not rescanned; the null result becomes
     * code -101 in reportCrash.
     */
    private JSONObject parseCrashFile(String filePath) {
        String content = readFile(filePath);
        JSONObject result = null;
        if (StringUtil.isEmpty(content)) {
            FileUtil.deleteFile(new File(filePath));
        } else {
            try {
                result = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
                FileUtil.deleteFile(new File(filePath));
            }
        }
        return result;
    }


    /**
     * Read file content
     *
     * @param filePath
     * @return
     */
    public String readFile(String filePath) {
        // Returns null for an empty path, a missing file or a read error; parseCrashFile treats
        // all three like empty content.
        if (StringUtil.isEmpty(filePath)) {
            return null;
        }

        File file = new File(filePath);
        // return null if file does't exist!
        if (!file.exists()) {
            return null;
        }

        String result = null;

        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(file);
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len = -1;
            // Reads in 8 KB chunks until the end of the stream; the bytes are then decoded with
            // the platform default charset.
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            result = baos.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    //===================================================//===================================================//


    private String stackTraceToString(Throwable throwable) {
        // Same trace format as in saveCrashLog: the full trace, then each cause again on its own.
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        printWriter.close();
        String result = writer.toString();
        try {
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}
