/*
 * Removes read entries beyond a retention limit. It lists the URLs of read entities, newest
 * modification first, keeps the first maxEntries and hands the rest to FeedEntryPurger, which runs
 * in one database transaction. The two DAOs are package-visible so the purger can use them.
 */
package com.cyvotia.app338679.feed;

import android.content.Context;
import android.database.Cursor;

import com.cyvotia.app338679.feed.components.Entity;
import com.cyvotia.app338679.feed.components.FeedEntity;
import com.cyvotia.app338679.feedstore.DatabaseManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public final class EntryPruner {

    /**
     * Package-visible for FeedEntryPurger, which receives this pruner.
     */
    Dao entityDao;
    Dao feedEntityDao;

    private OrmLiteSqliteOpenHelper dbHelper;
    private TransactionManager transactions;

    public EntryPruner(Context context) throws SQLException {
        this.dbHelper = DatabaseManager.getInstance().getHelper(context);
        this.entityDao = dbHelper.getDao(Entity.class);
        this.feedEntityDao = dbHelper.getDao(FeedEntity.class);
        transactions = new TransactionManager(dbHelper.getConnectionSource());
    }

    /**
     * Returns the purger's count, which is 0 when no more than maxEntries entries are read.
     */
    public final int deleteReadEntries(int maxEntries) throws SQLException {
        Cursor cursor = null;
        Set uids = null;
        int deleted = 0;

        try {
            // Status 1 is the read mark set by MarkEntriesReadCallable, which also refreshes
            // dateModified, so a newly read entry sorts first and is pruned last.
            cursor = dbHelper.getReadableDatabase().rawQuery
                    ("SELECT E.url FROM Entity E where E.status=? ORDER BY E.dateModified DESC",
                            new String[]{String.valueOf(1)});
            // Newest read first: the first maxEntries are kept, the older ones are purged. With
            // maxEntries 100 and 150 read rows, rows 100 to 149 (50 URLs) are collected.
            if (cursor.getCount() > maxEntries) {
                // The do-while reads the row at index maxEntries before advancing, so it collects
                // every row from that index to the end.
                cursor.moveToPosition(maxEntries);
                uids = new HashSet();
                do {
                    uids.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } finally {
            if ((cursor != null) && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // With nothing past the limit no transaction is opened and 0 is returned.
        if (uids != null && uids.size() > 0) {
            deleted = ((Integer) transactions.callInTransaction(new FeedEntryPurger(this, uids)))
                    .intValue();
        }
        return deleted;
    }

}
