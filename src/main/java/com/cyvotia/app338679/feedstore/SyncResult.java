/*
 * Counters filled in by FeedSynchronizer.synchronize: items visited, plus the counts returned by
 * insert, update and delete.
 */
package com.cyvotia.app338679.feedstore;

public final class SyncResult
{
    public int processed;
    public int added;
    public int updated;
    public int removed;
}
