/*
 * Uploads one stored purchase log: the file the owning PurchaseLogger names is read fully into
 * memory and its text passed to sendLog, while a missing file or read error becomes a -101 result.
 * Afterwards the owner's uploading flag is cleared and writeNextLog is called, the file is deleted
 * only on a 200 result, the name is dropped from lockedFiles and uploadOldest is called.
 */
package com.wa.sdk.wa.pay;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.SdkConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

class LogUploadTask implements Runnable {

    final PurchaseLogger owner;
    final String logName;

    LogUploadTask(PurchaseLogger owner, String logName) {
        this.owner = owner;
        this.logName = logName;
    }

    @Override
    public void run() {
        WAResult waResult;
        // A null from the owner is handled the same as a file that does not exist.
        File file = owner.logFile(logName);
        if (file != null && file.exists()) {
            FileInputStream fis = null;
            ByteArrayOutputStream bos = null;
            try {
                fis = new FileInputStream(file);
                bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];
                int n;
                // Reads in 2048-byte chunks until read returns -1 at end of file; the whole log is
                // held in memory before sending.
                while ((n = fis.read(buffer)) > 0) {
                    bos.write(buffer, 0, n);
                }
                bos.flush();
                // Decodes the bytes with the platform default charset.
                String log = bos.toString();
                waResult = owner.sendLog(log, "log file: " + logName);
            } catch (IOException e) {
                LogUtil.e(SdkConstants.sdkName, LogUtil.getStackTrace(e));
                waResult = new WAResult<String>(-101, "Log file not found");
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            LogUtil.e(SdkConstants.sdkName, "Upload pay log file failed, Log file not found: " + logName);
            waResult = new WAResult<String>(-101, "Log file not found");
        }
        // Reached after both the success and failure paths, so the flag is cleared and
        // writeNextLog runs whatever the outcome.
        owner.uploading = false;
        owner.writeNextLog();
        if (null != waResult) {
            switch (waResult.getCode()) {
                case HttpURLConnection.HTTP_OK://200
                    LogUtil.d(SdkConstants.sdkName, "Purchase log file upload success: " + logName);
                    if (file != null && file.exists() && file.delete()) {
                        LogUtil.d(SdkConstants.sdkName, "Purchase log file delete success: " + file.getPath());
                    } else {
                        LogUtil.d(SdkConstants.sdkName, "Purchase log file delete failed: " + file.getPath());
                    }
                    break;
                default:
                    LogUtil.d(SdkConstants.sdkName, "Purchase log file upload failed: " + logName);
                    break;
            }
        }
        // The name leaves lockedFiles only after the delete attempt, and then the owner starts on
        // the next oldest upload.
        owner.lockedFiles.remove(logName);
        owner.uploadOldest();
    }

}
