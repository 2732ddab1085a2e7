/*
 * Rewrites stored entities in one transaction, stamping each with a modification time and keeping
 * its stored creation date, and returns how many updates changed exactly one row.
 */
package com.cyvotia.app338679.feed;

import com.cyvotia.app338679.feed.components.Entity;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Callable;

final class UpdateEntriesCallable implements Callable {

    final FeedEntryRepository owner;
    final Collection entities;

    UpdateEntriesCallable(FeedEntryRepository feedEntryRepository, Collection collection) {
        this.owner = feedEntryRepository;
        this.entities = collection;
    }

    public final Object call() throws SQLException {
        int updated = 0;
        Calendar calendar = Calendar.getInstance();

        for (Iterator iterator = entities.iterator(); iterator.hasNext(); ) {
            Entity entityChild = (Entity) iterator.next();
            // Each entity is stamped one second after the one before: starting from now T, three
            // entities get T+1s, T+2s and T+3s, so their order in the batch survives in the
            // timestamps.
            calendar.add(Calendar.SECOND, 1);
            entityChild.setDateModified(calendar.getTime());
            // The fresh entity replaces the stored row whole, so the stored creation date (the
            // tie-breaker of the list order) is carried over.
            Entity stored = (Entity) owner.entityDao.queryForId(entityChild.getUrl());
            if (stored != null) {
                entityChild.setDateCreated(stored.getDateCreated());
            }

            boolean result = false;
            // An entity with no stored row changes nothing and is not counted; it is not inserted
            // either.
            result |= owner.entityDao.update(entityChild) == 1;
            if (result) {
                updated++;
            }
        }
        return Integer.valueOf(updated);
    }
}
