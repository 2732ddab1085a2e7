/*
 * Gives items a key by which FeedSynchronizer matches fresh items to stored ones.
 */
package com.cyvotia.app338679.feedstore;

public interface Identifiable
{
    public Object getIdentifier();
}
