/*
 * Runs the entry pruner off the main thread, keeping the number of read entries set by the
 * max.entries property, 100 by default; it needs a context as its first argument and reports SQL
 * errors instead of throwing.
 */
package com.cyvotia.app338679.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app338679.config.AppProperties;
import com.cyvotia.app338679.logging.ErrorLogger;

import java.sql.SQLException;

public final class PruneEntriesTask extends AsyncTask<Context, Void, Void> {

    @Override
    protected final Void doInBackground(Context... contextArgs) {
        try {
            EntryPruner pruner = new EntryPruner(contextArgs[0]);
            pruner.deleteReadEntries(AppProperties.getInstance().getIntProperty("max.entries", 100));
        } catch (SQLException e) {
            ErrorLogger.reportException(e);
        }
        return null;
    }
}
