package com.cyvotia.app338679.feed;

import com.cyvotia.app338679.feed.components.Entity;
import com.cyvotia.app338679.feed.components.FeedEntity;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Callable;

final class CreateEntriesCallable implements Callable {

    final FeedEntryRepository owner;
    final Collection entities;

    CreateEntriesCallable(FeedEntryRepository feedEntryRepository, Collection collection) {
        this.owner = feedEntryRepository;
        this.entities = collection;
    }

    public final Object call() throws SQLException {

        int inserted = 0;
        Calendar calendar = Calendar.getInstance();

        for (Iterator iterator = entities.iterator(); iterator.hasNext(); ) {
            Entity entity = (Entity) iterator.next();
            // Creation times advance one second per entity, as in the update path, so batch order
            // is preserved.
            calendar.add(Calendar.SECOND, 1);
            entity.setDateCreated(calendar.getTime());

            boolean result = false;
            // Counted only if both the entity row and its feed link were written; the link is
            // attempted even when the entity write reports 0. An entity already stored for another
            // feed is updated, and linked to this feed too.
            result |= owner.entityDao.createOrUpdate(entity).getNumLinesChanged() == 1;

            FeedEntity feedEntity = new FeedEntity();
            feedEntity.setFeed(this.owner.feed);
            feedEntity.setEntity(entity);

            result &= owner.feedEntityDao.create(feedEntity) == 1;
            if (result) {
                inserted++;
            }
        }
        return Integer.valueOf(inserted);
    }

}
