/*
 * Cache.get calls it on a miss, and the entry it returns still passes through put and load.
 */
package com.cyvotia.app338679.cache;

/**
 * Makes the entry for a key the cache does not hold yet.
 */
public interface CacheFactory {
    CacheEntry create(Comparable key);
}
