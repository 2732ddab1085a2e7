/*
 * Opens the app's ORMLite database when the module starts and tears it down on release. initialize
 * reads the schema version and database name from configuration, registers a factory that reads
 * those two fields back, and gets the helper through DatabaseManager. When a helper is obtained it
 * also starts a background PruneEntriesTask. release cancels that task, releases the helper and
 * clears ORMLite's DAO cache.
 */
package com.cyvotia.app338679.modules;

import android.content.Context;

import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.feed.PruneEntriesTask;
import com.cyvotia.app338679.feedstore.DatabaseManager;
import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.util.HexUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

import java.io.IOException;

public final class DatabaseModule extends ServiceModule {

    String databaseName;
    int databaseVersion;

    private OrmLiteSqliteOpenHelper helper;
    private PruneEntriesTask pruneTask = null;
    private boolean randomName = false;

    public final boolean shouldRetain() {
        return false;
    }

    @Override
    protected final boolean initialize(Context c) {
        // A missing db.version property gives version 1, just as a missing db.name gives
        // cyvotia.db below.
        databaseVersion = ServiceManager.getInstance().getConfigModule().getProperties().getIntProperty("db.version", 1);
        // This is a randomly generated name
        if (randomName) {
            databaseName = HexUtil.toHex(String.valueOf(Math.random()).getBytes());
        }
        // This is the normal db name
        else {
            databaseName = ServiceManager.getInstance().getConfigModule().getProperties().getPropertyOrDefault("db.name", "cyvotia.db");
        }
        // The factory must be registered before getHelper so the helper is built with the name and
        // version just set.
        DatabaseHelperFactory factory = new DatabaseHelperFactory(this);
        DatabaseManager.getInstance().setHelperFactory(factory);
        helper = DatabaseManager.getInstance().getHelper(c);
        if (helper != null && !randomName) {
            // Cancelling an earlier task keeps a repeated initialize from leaving two prune tasks
            // running.
            if (pruneTask != null) {
                pruneTask.cancel(true);
            }
            pruneTask = new PruneEntriesTask();
            pruneTask.execute(c);
        }
        return helper != null;
    }

    @Override
    protected final void release(Context c) throws IOException {
        try {
            if (pruneTask != null) {
                pruneTask.cancel(true);
                pruneTask = null;
            }
            // Failures here are reported rather than thrown, so the cache clear and super.release
            // still run.
            DatabaseManager.getInstance().releaseHelper();
        } catch (Exception e) {
            ErrorLogger.reportException(e);
        } finally {
            // ORMLite caches DAOs per connection source; clearing keeps a later initialize from
            // reusing DAOs tied to the released helper.
            DaoManager.clearCache();
        }
        super.release(c);
    }

    public final OrmLiteSqliteOpenHelper getHelper() {
        return helper;
    }

    public final OrmLiteSqliteOpenHelper getDatabaseHelper() {
        return getHelper();
    }

}
