/*
 * The calls Cache makes on its entries: loadSafely on every put, getSize during reaps, onRemove on
 * eviction. Cache itself never calls saveSafely or getKey.
 */
package com.cyvotia.app338679.cache;

import android.content.Context;

/**
 * One entry of a Cache. onRemove runs when the entry leaves the cache or, with deleteFiles false,
 * when the cache pauses and lets go of what the entry holds in memory.
 */
public interface CacheEntry {
    Comparable getKey();
    long getSize(Context context);
    boolean onRemove(Context context, boolean deleteFiles);
    boolean saveSafely(Context context);
    boolean loadSafely(Context context);
}
