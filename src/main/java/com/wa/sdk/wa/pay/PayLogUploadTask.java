/*
 * Uploads one named purchase log file in the background and then cleans up. doInBackground finds
 * the file through PurchaseLogger.logFile, reads all of it into memory and passes its text to
 * sendLog, returning -101 when the file is missing or cannot be read. On the main thread
 * handleUploadResult clears the logger's uploading flag and calls writeNextLog. It deletes the
 * file only on code 200, then releases the name from lockedFiles and calls uploadOldest.
 */
package com.wa.sdk.wa.pay;

import android.os.AsyncTask;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.SdkConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class PayLogUploadTask extends AsyncTask<Void, Integer, WAResult> {
    private String logName;
    final PurchaseLogger logManager;

    PayLogUploadTask(PurchaseLogger logManager, String logName) {
        this.logManager = logManager;
        this.logName = logName;
    }

    @Override
    protected WAResult doInBackground(Void... params) {
        WAResult ret = null;
        FileInputStream fis = null;
        File f = logManager.logFile(logName);
        if (f == null || !f.exists()) {
            LogUtil.e(SdkConstants.sdkName, "Upload pay log file failed, Log file not found: " + logName);
            ret = new WAResult(-101, "Log file not found");
        } else {
            ByteArrayOutputStream baos = null;
            try {
                fis = new FileInputStream(f);
                baos = new ByteArrayOutputStream();
                byte[] bytes = new byte[2048];
                int len;
                // Reads in 2048-byte chunks until read returns -1. The whole file is held in
                // memory, and toString() decodes it with the platform default charset.
                while ((len = fis.read(bytes)) > 0) {
                    baos.write(bytes, 0, len);
                }
                // Whatever code sendLog returns reaches onPostExecute unchanged.
                ret = logManager.sendLog(baos.toString(), "log file: " + logName);
            } catch (IOException e) {
                LogUtil.e(SdkConstants.sdkName, LogUtil.getStackTrace(e));
                ret = new WAResult(-101, "Log file not found");
            } finally {
                // Both streams are closed on every path; a failure to close is only printed.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    @Override
    protected void onPostExecute(WAResult waResult) {
        handleUploadResult(waResult);
    }

    protected void handleUploadResult(WAResult result) {
        super.onPostExecute(result);
        // The flag is cleared and writeNextLog is called before the result is checked, so a failed
        // or cancelled upload still lets the logger go on.
        logManager.uploading = false;
        logManager.writeNextLog();
        if (!isCancelled() && result != null) {
            switch (result.getCode()) {
                case 200:
                    LogUtil.d(SdkConstants.sdkName, "Purchase log file upload success: " + logName);
                    File f = logManager.logFile(logName);
                    if (f != null && f.exists()) {
                        // On 200 the local copy is removed; a failed delete is only logged and
                        // leaves the file on disk.
                        if (f.delete()) {
                            LogUtil.d(SdkConstants.sdkName, "Purchase log file delete success: " + f.getPath());
                        } else {
                            LogUtil.d(SdkConstants.sdkName, "Purchase log file delete failed: " + f.getPath());
                        }
                    }
                    break;
                default:
                    LogUtil.d(SdkConstants.sdkName, "Purchase log file upload failed: " + logName);
            }
        }
        // The name leaves lockedFiles for every outcome, and only after that is uploadOldest
        // called.
        logManager.lockedFiles.remove(logName);
        logManager.uploadOldest();
    }
}
