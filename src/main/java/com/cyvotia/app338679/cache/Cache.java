/*
 * Every public read and write takes the cache's monitor, and the reaper thread takes the same
 * lock, so a reap and a put never interleave. put always runs load and then trims to maxEntries by
 * evicting the first key; every eviction path goes through remove, which calls onRemove on the
 * entry. resume starts the reaper, which sleeps reapCycle milliseconds and reaps until pause
 * interrupts it.
 */
package com.cyvotia.app338679.cache;

import android.content.Context;

import com.cyvotia.app338679.modules.DeviceInfoModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Entries in memory, keyed and kept in the order they were put. A miss with a factory set creates
 * the entry. The reaper drops entries older than the TTL, then the oldest ones while their sizes
 * add up to more than the byte cap; dropped entries delete their files. The index itself is saved
 * and restored from outside (FileStore through keySet, get, clear and put).
 */
public class Cache {
    protected Context context;
    private int maxEntries;
    /**
     * LinkedHashMap in insertion order, so the first key is the oldest put; putting an existing
     * key again refreshes its time but keeps its old position.
     */
    private Map entries;
    /**
     * Put time in milliseconds per key, read by reap for the TTL test; put, remove and clear keep
     * it in step with entries.
     */
    private Map putTimes = new HashMap();
    private CacheFactory cacheFactory;
    /**
     * The three limits start at -1, which leaves TTL, byte cap and reaper all off until set.
     */
    private long defaultTtl = -1L;
    private long maxCapacityBytes = -1L;
    private long reapCycle = -1L;
    /**
     * Null while no reaper runs; pause and resume switch it under the lock.
     */
    private Thread reaper;

    /**
     * maxEntries of zero or less means no limit on the number of entries.
     */
    public Cache(Context context, int initialCapacity, int maxEntries) {
        this.context = context;
        this.maxEntries = maxEntries;
        entries = new LinkedHashMap(initialCapacity);
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * On a miss the factory's entry goes through put and can be refused by load, so the map is
     * read again. Example: the factory is set and load returns false, so get returns null and the
     * next get calls the factory again.
     */
    public synchronized CacheEntry get(Comparable key) {
        CacheEntry entry = (CacheEntry) entries.get(key);
        if (entry == null && cacheFactory != null) {
            put(key, cacheFactory.create(key));
            entry = (CacheEntry) entries.get(key);
        }
        return entry;
    }

    /**
     * The entry is kept only if load accepts it. Past maxEntries the oldest entry is dropped.
     */
    public synchronized void put(Comparable key, CacheEntry entry) {
        if (load(key, entry)) {
            entries.put(key, entry);
            putTimes.put(key, Long.valueOf(System.currentTimeMillis()));
            // Example: maxEntries 2 with A and B stored; putting C makes the size 3, so A, the
            // first key, is removed with its files. Re-putting B leaves the size at 2 and evicts
            // nothing.
            if (maxEntries > 0 && entries.size() > maxEntries) {
                remove((Comparable) entries.keySet().iterator().next(), true);
            }
        }
    }

    /**
     * Runs for every entry put in the cache; subclasses override it to prepare their entries.
     */
    public boolean load(Comparable key, CacheEntry entry) {
        // By default the entry loads itself with the cache's context, which init may have
        // replaced.
        return entry.loadSafely(context);
    }

    public synchronized void remove(Comparable key, boolean deleteFiles) {
        CacheEntry entry = (CacheEntry) entries.remove(key);
        putTimes.remove(key);
        if (entry != null) {
            // Only an entry actually found is told, and deleteFiles is passed through unchanged.
            entry.onRemove(context, deleteFiles);
        }
    }

    /**
     * Forgets every entry; nothing is released and no file is deleted.
     */
    public synchronized void clear() {
        entries.clear();
        putTimes.clear();
    }

    /**
     * A copy, so the caller may iterate it while the cache changes.
     */
    public synchronized Set keySet() {
        return new LinkedHashSet(entries.keySet());
    }

    public void setCacheFactory(CacheFactory cacheFactory) {
        this.cacheFactory = cacheFactory;
    }

    /**
     * -1 means entries never expire.
     */
    public void setDefaultTtl(long defaultTtl) {
        this.defaultTtl = defaultTtl;
    }

    /**
     * Zero or less means no cap.
     */
    public void setMaxCapacityBytes(long maxCapacityBytes) {
        this.maxCapacityBytes = maxCapacityBytes;
    }

    /**
     * Milliseconds between reaps; -1 means no reaper. It takes effect at the next resume.
     */
    public void setReapCycle(long reapCycle) {
        this.reapCycle = reapCycle;
    }

    /**
     * Stops the reaper until resume.
     */
    public synchronized void pause() {
        if (reaper != null) {
            reaper.interrupt();
            reaper = null;
        }
    }

    public synchronized void resume() {
        // Does nothing while a reaper runs or when reapCycle is not positive, so calling resume
        // twice still starts a single thread.
        if (reaper == null && reapCycle > 0) {
            reaper = new Thread("CacheReaper") {
                @Override
                public void run() {
                    try {
                        // The interrupt from pause is seen either here or inside sleep, which
                        // throws; the empty catch then ends the thread.
                        while (!isInterrupted()) {
                            Thread.sleep(reapCycle);
                            reap();
                        }
                    } catch (InterruptedException e) {
                    }
                }
            };
            // Daemon, so the reaper does not keep the process alive.
            reaper.setDaemon(true);
            reaper.start();
        }
    }

    /**
     * Holds the cache lock for the whole reap, so get and put wait until it ends; the remove calls
     * inside re-enter the same lock.
     */
    private synchronized void reap() {
        long now = System.currentTimeMillis();
        // A copy in insertion order, oldest first. Entries leave the map through remove, and the
        // copy is what the loops walk.
        List keys = new ArrayList(entries.keySet());
        long total = 0L;
        for (Iterator it = keys.iterator(); it.hasNext();) {
            Comparable key = (Comparable) it.next();
            // Example: defaultTtl 60000 and an entry put 90000 ms ago; 90000 > 60000, so the entry
            // is removed with its files. Otherwise its size adds to total.
            if (defaultTtl > -1L && now - ((Long) putTimes.get(key)).longValue() > defaultTtl) {
                DeviceInfoModule.getLogger().debug("Cache entry [" + key + "] expired");
                remove(key, true);
                // Also drops the key from the copy, so the size pass below sees only the
                // survivors.
                it.remove();
            } else {
                total += ((CacheEntry) entries.get(key)).getSize(context);
            }
        }
        // Second pass from oldest to newest, subtracting each dropped size until the total fits.
        // Example: cap 100 and sizes 60, 30, 40 give 130; dropping the first leaves 70, and the
        // loop stops.
        for (Iterator it = keys.iterator(); maxCapacityBytes > 0 && total > maxCapacityBytes && it.hasNext();) {
            Comparable key = (Comparable) it.next();
            total -= ((CacheEntry) entries.get(key)).getSize(context);
            DeviceInfoModule.getLogger().debug("Cache over [" + maxCapacityBytes + "] bytes, dropping [" + key + "]");
            remove(key, true);
        }
    }
}
