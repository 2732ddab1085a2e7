/*
 * Marks entries read by URL inside the repository's transaction, counting those whose update
 * changed exactly one row. A URL with no stored entity is skipped and not counted.
 */
package com.cyvotia.app338679.feed;

import com.cyvotia.app338679.feed.components.Entity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Callable;

final class MarkEntriesReadCallable implements Callable {

    final FeedEntryRepository owner;
    final Collection urls;

    MarkEntriesReadCallable(FeedEntryRepository feedEntryRepository, Collection itemUids) {
        this.owner = feedEntryRepository;
        this.urls = itemUids;
    }

    public final Object call() throws SQLException {
        int updated = 0;
        for (Iterator iterator = urls.iterator(); iterator.hasNext(); ) {
            String url = (String) iterator.next();
            Entity entityChild = (Entity) owner.entityDao.queryForId(url);

            boolean result = false;

            if (entityChild != null) {
                // Status 1 is what EntryPruner looks for; the new modification time puts the entry
                // first in its newest-first list.
                entityChild.setStatus(1);
                entityChild.setDateModified(new Date());

                result |= owner.entityDao.update(entityChild) == 1;
            }

            if (result) {
                updated++;
            }
        }
        return Integer.valueOf(updated);
    }

}
