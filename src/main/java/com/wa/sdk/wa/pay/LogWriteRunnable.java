/*
 * Appends one log entry to its daily file as UTF-8 on a writer thread. It then clears the logger's
 * writing flag and starts the next queued write, so queued entries are written one after another.
 */
package com.wa.sdk.wa.pay;

import com.wa.sdk.wa.pay.log.PayLogEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

class LogWriteRunnable implements Runnable {
    final PurchaseLogger logger;
    final File file;
    final PayLogEntry entry;

    LogWriteRunnable(PurchaseLogger logger, File file, PayLogEntry entry) {
        this.logger = logger;
        this.file = file;
        this.entry = entry;
    }

    @Override
    public void run() {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file, true);
            fileOutputStream.write(entry.getContent().getBytes(Charset.forName("UTF-8")));
            fileOutputStream.flush();
            // Registers a newly created file as unlocked (false) so it can be chosen for upload.
            // An existing entry, including a true lock held by an upload, is left unchanged.
            if (!logger.lockedFiles.containsKey(file.getName())) {
                logger.lockedFiles.put(file.getName(), false);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // This runs in finally so the chain goes on even after a failed write. Otherwise
            // writing would stay true, and enqueue would never start another write.
            logger.writing = false;
            if (!logger.pendingLogs.isEmpty()) {
                logger.writeNextLog();
            }
        }
    }
}
