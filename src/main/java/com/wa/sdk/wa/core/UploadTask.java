package com.wa.sdk.wa.core;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.FileUtil;

import java.io.File;

/**
 * Uploads the oldest pending report and then releases the sending flag.
 */
class UploadTask implements Runnable{

    final CrashHandler crashHandler;

    UploadTask(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void run() {
        // try to upload the first node in crashFiles
        String filePath = (String)crashHandler.crashFiles.first();
        WAResult reportResult = crashHandler.reportCrash(filePath);
        switch (reportResult.getCode()) {
            // on these codes the cached crash file is deleted as well
            case -101:
            // Codes -101, 200 and 4022 delete the file. Any other code keeps it on disk but drops
            // it from the set, so the next scan retries it.
            case 200:
            case 4022:
                FileUtil.deleteFile(new File(filePath));
                crashHandler.crashFiles.remove(filePath);
                break;
            default:
                crashHandler.crashFiles.remove(filePath);
                break;
        }

        // Clearing this lets the next uploadPendingReports call start.
        crashHandler.sending = false;
    }

}
