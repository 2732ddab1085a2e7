package com.cyvotia.app338679.feedstore;

import com.cyvotia.app338679.listener.MessageListener;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class provides capabilities to synchronize 2 sets of identifiable items.
 * It expects two sets of items: one of stored items coming from the local database, and one of "fresh" coming from a feed
 * The synchronization rules are as follows:<br />
 * <ul>
 * <li>stored item exists && fresh item exists -> update stored item from fresh item</li>
 * <li>stored item exists && fresh item does not exist -> remove stored item</li>
 * <li>stored item does not exist && fresh item exists -> add stored item from fresh item</li>
 * </ul>
 */
public abstract class FeedSynchronizer
{
    /**
     * Synchronizes a set of fresh items with stored items and returns the synchronization results
     * @param freshItems set of fresh items
     * @param progressListener object that gets notified of the progress
     * @return synchronization statistics
     */
    @SuppressWarnings({
        "rawtypes", "unchecked"
    })
    public final SyncResult synchronize (Collection freshItems, MessageListener progressListener)
    {
        SyncResult result = new SyncResult();
        // These identifiers are consumed: entries are removed in the loop below and the rest are
        // cleared afterwards.
        Collection freshItemIdentifiers = extractIdentifiers(freshItems);
        Collection storedItems = getStoredItems();
        
        if ((storedItems != null) && (freshItemIdentifiers != null))
        {
            // Stored items must compare equal to identifiers for this to match. The collection is
            // modified in place, so getStoredItems must return a mutable one. What is left becomes
            // the delete queue.
            storedItems.removeAll(freshItemIdentifiers);
        }
        
        // based on the stored items count not containing fresh items
        int totalProgress = storedItems.size() + freshItems.size();
        // Example: 3 remaining stored items plus 5 fresh items give 8 progress steps.
        int addQueueSize = 0;
        int updateQueueSize = 0;
        int deleteQueueSize = 0;
        List addQueue = new LinkedList();
        List updateQueue = new LinkedList();
        List deleteQueue = new LinkedList();
        
        if ((freshItemIdentifiers != null) && (freshItemIdentifiers.size() > 0))
        {
            for (Iterator i = freshItems.iterator(); i.hasNext();)
            {
                Identifiable freshItem = (Identifiable)i.next();
                Object id = freshItem.getIdentifier();
                
                if (freshItemIdentifiers.contains(id)) // action: update
                {
                    updateQueue.add(freshItem);
                    updateQueueSize++;
                }
                else // action: add
                {
                    addQueue.add(freshItem);
                    addQueueSize++;
                }
                
                // Removing the id sends a later fresh item with the same identifier to the add
                // queue.
                freshItemIdentifiers.remove(id);
                result.processed++;
                reportProgress(result, progressListener, totalProgress);
            }
            
            freshItemIdentifiers.clear();
        }
        else
        {
            // With no identifiers every fresh item is queued for insertion.
            for (Iterator i = freshItems.iterator(); i.hasNext();)
            {
                Identifiable freshItem = (Identifiable)i.next();
                
                addQueue.add(freshItem);
                addQueueSize++;
                result.processed++;
                reportProgress(result, progressListener, totalProgress);
            }
        }
        
        // all the rest, action: delete
        if (storedItems.size() > 0)
        {
            for (Iterator i = storedItems.iterator(); i.hasNext();)
            {
                Object storedItem = i.next();
                
                deleteQueue.add(storedItem);
                deleteQueueSize++;
                result.processed++;
                reportProgress(result, progressListener, totalProgress);
            }
        }
        
        // Database calls start only after all queues are built and progress has reached 100%. The
        // order is insert, update, delete. An empty queue skips its call and leaves its count at
        // 0.
        if (addQueueSize > 0)
        {
            result.added = insertItems(addQueue);
        }
        
        if (updateQueueSize > 0)
        {
            result.updated = updateItems(updateQueue);
        }
        
        if (deleteQueueSize > 0)
        {
            result.removed = deleteItems(deleteQueue);
        }
        
        return result;
    }
    
    /**
     * Reports the synchronization progress to the {@link MessageListener} given
     * @param result {@link SyncResult} holding the synchronization statistics
     * @param progressListener {@link MessageListener}
     * @param totalItemsToProcess amount of processable items in the sync process
     */
    private static void reportProgress (SyncResult result, MessageListener progressListener, int totalItemsToProcess)
    {
        if (progressListener != null)
        {
            // Only called from inside the loops, so the total is at least 1. Example: 3 of 8 is
            // 37.5, which rounds to 38%.
            int percent = Math.round((((float)result.processed / totalItemsToProcess)) * 100);
            progressListener.onMessage("Updating..." + String.valueOf(percent) + "%");
        }
    }
    
    /**
     * Abstract implementation of a method that is expected to extract item identifiers from the set of fresh items
     * @param freshItems set of fresh {@link Identifiable} items
     * @return {@link Collection} of extracted item identifiers
     */
    public abstract Collection extractIdentifiers (Collection freshItems);
    
    /**
     * Abstract implementation of a method that is expected to return a {@link Collection} of stored items
     * @return {@link Collection} of stored items
     */
    public abstract Collection getStoredItems ();
    
    /**
     * Abstract implementation of a method to add a set of new items to the local database
     * @param itemsToAdd {@link List} of items to be added
     * @return the amount of added items
     */
    public abstract int insertItems (Collection itemsToAdd);
    
    /**
     * Abstract implementation of a method to update a set of old items with fresh versions in the local database
     * @param itemsToUpdate {@link List} of items to be updated
     * @return the amount of updated items
     */
    public abstract int updateItems (Collection itemsToUpdate);
    
    /**
     * Abstract implementation of a method to remove a set of items from the local database
     * @param itemsToDelete {@link List} of items to be deleted
     * @return the amount of deleted items
     */
    public abstract int deleteItems (Collection itemsToDelete);
}
