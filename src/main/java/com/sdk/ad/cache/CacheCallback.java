/*
 * Callback for a ready cache entry, and for a scene's load success with ad count or failure with
 * error code.
 */
package com.sdk.ad.cache;

public interface CacheCallback {

    void onCacheReady(AdCacheData adCacheData);

    void onSceneLoaded(String scene, int adCount);

    void onSceneFailed(String scene, int err);
}
