/*
 * Deletes stored entries by id through the owning EntryPruner's two DAOs. For each id it removes
 * the link rows whose entity_id matches and the entity rows whose url matches. The returned count
 * covers only the entity rows.
 */
package com.cyvotia.app338679.feed;

import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.Set;
import java.util.concurrent.Callable;

final class FeedEntryPurger implements Callable {

    final EntryPruner owner;
    final Set entryIds;

    FeedEntryPurger(EntryPruner owner, Set entryIds) {
        this.owner = owner;
        this.entryIds = entryIds;
    }

    @Override
    public final Object call() throws SQLException {
        // Counts only entity rows removed, not link rows; an empty set returns 0.
        int deleted = 0;

        // The set is raw, so each element is cast to String; a non-String element throws
        // ClassCastException.
        for (String id : (Set<String>) entryIds) {
            DeviceInfoModule.getLogger().info("FeedEntryPurger purging entry " + id);
            owner.feedEntityDao.delete((PreparedDelete) owner.feedEntityDao.deleteBuilder().where()
                    .eq("entity_id", new SelectArg(id)).prepare());
            deleted += owner.entityDao.delete((PreparedDelete) owner.entityDao.deleteBuilder().where()
                    .eq("url", new SelectArg(id)).prepare());
        }

        return deleted;
    }

}
