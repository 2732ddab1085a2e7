/*
 * Supplies the ORMLite helper manager with DatabaseHelper instances configured from a
 * DatabaseModule.
 */
package com.cyvotia.app338679.modules;

import android.content.Context;

import com.cyvotia.app338679.feedstore.DatabaseHelper;

import com.j256.ormlite.android.apptools.OpenHelperManager.SqliteOpenHelperFactory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

final class DatabaseHelperFactory implements SqliteOpenHelperFactory {

    final DatabaseModule module;

    DatabaseHelperFactory(DatabaseModule module) {
        this.module = module;
    }

    @Override
    public final OrmLiteSqliteOpenHelper getHelper(Context context) {
        // Name and version are read from the module when the helper is requested, so they must
        // already be set; each call builds a new helper.
        return new DatabaseHelper(context, module.databaseName, module.databaseVersion);
    }

}
