/*
 * Accepts only file names ending in .cache, the suffix of JSON crash caches.
 */
package com.wa.sdk.wa.core;

import java.io.File;
import java.io.FilenameFilter;

public class CacheFileFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String filename) {
        return filename.endsWith(".cache");
    }
}
