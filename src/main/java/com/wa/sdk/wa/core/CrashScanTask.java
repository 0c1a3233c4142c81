/*
 * Runs on the executor to list the .cache files in the external crash cache directory. It adds
 * each path to the handler's crashFiles set, then asks the handler to start an upload. If the
 * directory does not exist, nothing happens.
 */
package com.wa.sdk.wa.core;

import android.content.Context;

import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.SdkConstants;

import java.io.File;

class CrashScanTask implements Runnable{

    final CrashHandler crashHandler;

    final Context context;

    CrashScanTask(CrashHandler crashHandler, Context context) {
        this.crashHandler = crashHandler;
        this.context = context;
    }

    @Override
    public void run() {
        File dir = new File(FileUtil.getExternalCacheDir(context), "/crash/cache");
        if (dir.exists()) {
            File [] crashFiles = dir.listFiles(new CacheFileFilter());
            for (File crashFile : crashFiles) {
                if (!crashFile.isFile() && !crashFile.exists()) {
                    continue;
                }else{
                    LogUtil.d(SdkConstants.sdkName, "Scan a crash log file: " + crashFile.getPath());
                    // The set sorts the paths and drops duplicates; the upload is requested once,
                    // after every path has been added.
                    crashHandler.crashFiles.add(crashFile.getPath());
                }
            }
            // if files has file, upload it.
            crashHandler.uploadPendingReports();
        }
    }

}
