/*
 * Stores entries for one feed as the storage side of the feed synchronizer. Reads return the URLs
 * linked to this feed through FeedEntity rows. Each write hands the whole batch to a callable that
 * runs in one database transaction and returns the count of rows it changed. Removal does not
 * delete rows: it marks entries read, and EntryPruner later deletes old read ones. A SQLException
 * is reported through ErrorLogger instead of thrown, so callers see null or 0.
 */
package com.cyvotia.app338679.feed;

import android.content.Context;

import com.cyvotia.app338679.feedstore.DatabaseManager;
import com.cyvotia.app338679.feed.components.Entity;
import com.cyvotia.app338679.feed.components.Feed;
import com.cyvotia.app338679.feed.components.FeedEntity;
import com.cyvotia.app338679.feedstore.FeedSynchronizer;
import com.cyvotia.app338679.logging.ErrorLogger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

public final class FeedEntryRepository extends FeedSynchronizer {
    /**
     * Package-visible fields used by the callables this class creates.
     */
    Feed feed;
    Dao entityDao;
    Dao feedEntityDao;
    private OrmLiteSqliteOpenHelper dbHelper;
    private TransactionManager transactions;

    public FeedEntryRepository(Context context, Feed feed) throws SQLException {
        this.dbHelper = DatabaseManager.getInstance().getHelper(context);
        this.entityDao = dbHelper.getDao(Entity.class);
        this.feedEntityDao = dbHelper.getDao(FeedEntity.class);
        this.feed = feed;
        transactions = new TransactionManager(dbHelper.getConnectionSource());
    }

    /**
     * Returns the URLs of all entries linked to this feed as a sorted set without duplicates, or
     * null when the query fails before the set is made.
     */
    @Override
    public final Collection getStoredItems() {
        Collection entries = null;
        GenericRawResults<String[]> queryResults = null;
        try {
            queryResults = entityDao
                    .queryRaw(
                            "SELECT E.url FROM Entity E INNER JOIN FeedEntity FE ON FE.entity_id = E.url INNER JOIN Feed F ON F.id = FE.feed_id WHERE F.id=?",
                            String.valueOf(this.feed.getId()));

            entries = new TreeSet<>();
            for (String[] queryResultEntry : queryResults.getResults()) {
                entries.add(queryResultEntry[0]);
            }

        } catch (SQLException e) {
            ErrorLogger.reportException(e);
        } finally {
            if (queryResults != null) {
                try {
                    queryResults.close();
                } catch (SQLException e) {
                    ErrorLogger.reportException(e);
                }
            }
        }
        return entries;
    }

    /**
     * Returns which of the given Entity objects are already stored for this feed, matched by URL.
     * Null or empty input, or a failed query, gives null.
     */
    @Override
    public final Collection extractIdentifiers(Collection itemsToCheck) {
        Collection entries = null;
        GenericRawResults<String[]> queryResults = null;
        if ((itemsToCheck != null) && (itemsToCheck.size() > 0)) {
            try {
                StringBuilder builder = new StringBuilder();
                // The feed id is bound as a query argument, while each URL is written into the IN
                // list as a quoted literal.
                builder.append("SELECT E.url FROM Entity E INNER JOIN FeedEntity FE ON FE.entity_id = E.url WHERE FE.feed_id=? AND E.url IN (");
                Iterator<Entity> iterator = itemsToCheck.iterator();
                int count = 0;
                while (iterator.hasNext()) {
                    Entity entry = iterator.next();
                    // A comma goes before every literal but the first: URLs a and b'c give IN
                    // ('a','b''c').
                    if (count>0) {
                        builder.append(",");
                    }
                    builder.append("'");
                    // quotes inside the URL are doubled so the literal stays intact
                    builder.append(String.valueOf(entry.getUrl()).replace("'", "''"));
                    builder.append("'");
                    count++;
                }
                builder.append(")");

                queryResults = entityDao
                        .queryRaw(builder.toString(),
                                String.valueOf(this.feed.getId()));


                // Only URLs come back, so callers match them against their entities' URLs.
                entries = new TreeSet<>();
                for (String[] queryResultEntry : queryResults.getResults()) {
                    entries.add(queryResultEntry[0]);
                }

            } catch (SQLException e) {
                ErrorLogger.reportException(e);
            } finally {
                if (queryResults != null) {
                    try {
                        queryResults.close();
                    } catch (SQLException e) {
                        ErrorLogger.reportException(e);
                    }
                }
            }
        }
        return entries;
    }

    /**
     * The whole batch runs in one transaction, which ORMLite rolls back if the callable throws,
     * and 0 is then returned; null input skips the transaction.
     */
    @Override
    public final int updateItems(Collection itemsToUpdate) {
        int updated = 0;
        if (itemsToUpdate != null) {
            try {
                updated = ((Integer) transactions.callInTransaction(new UpdateEntriesCallable(
                        this, itemsToUpdate))).intValue();
            } catch (SQLException e) {
                ErrorLogger.reportException(e);
            }
        }
        return updated;
    }

    /**
     * Same transaction and error handling as updateItems, using CreateEntriesCallable.
     */
    @Override
    public final int insertItems(Collection collection) {
        int inserted = 0;

        if (collection != null) {
            try {
                inserted = ((Integer) transactions.callInTransaction(new CreateEntriesCallable(
                        this, collection))).intValue();
            } catch (SQLException e) {
                ErrorLogger.reportException(e);
            }
        }
        return inserted;
    }

    /**
     * The collection must hold URL strings, not entities; the entries are marked read rather than
     * removed.
     */
    @Override
    public final int deleteItems(Collection collection) {
        int result = 0;
        if (collection != null) {
            try {
                result = ((Integer) transactions.callInTransaction
                        (new MarkEntriesReadCallable(this, collection))).intValue();
            } catch (SQLException e) {
                ErrorLogger.reportException(e);
            }
        }
        return result;
    }

}
