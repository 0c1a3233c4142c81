package com.wa.sdk.wa.common;

/**
 * Told by FileCache after each object it adds, with the entry count and the limit.
 */
interface CacheListener {
    void onCacheChanged(int entryCount, int maxSize);
}
