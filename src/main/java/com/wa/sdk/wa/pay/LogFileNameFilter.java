/*
 * Selects files whose names, cut at the first dot, parse with the given DateFormat to a date
 * strictly before cutoffDate, so a directory listing returns only the older files; a name that
 * fails to parse is logged and rejected.
 */
package com.wa.sdk.wa.pay;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.SdkConstants;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

class LogFileNameFilter implements FilenameFilter {
    final PurchaseLogger owner;
    final DateFormat dateFormat;
    final Date cutoffDate;

    LogFileNameFilter(PurchaseLogger owner, DateFormat dateFormat, Date cutoffDate) {
        this.owner = owner;
        this.dateFormat = dateFormat;
        this.cutoffDate = cutoffDate;
    }

    @Override
    public boolean accept(File dir, String filename) {
        // The extension is dropped so only the stem before the first dot is parsed.
        filename = filename.substring(0,filename.indexOf("."));
        boolean result = false;
        try {
            Date date = dateFormat.parse(filename);
            result = date.before(cutoffDate);
        } catch (ParseException e) {
            LogUtil.e(SdkConstants.sdkName, LogUtil.getStackTrace(e));
        }
        return result;
    }
}
