/*
 * Receives an integer event code with its cache entry; AdCacheManager implements it and forwards
 * events.
 */
package com.sdk.ad.cache;

public interface CacheEventListener {
    void onCacheEvent(int event, AdCacheData adCacheData);
}
