/*
 * Builds and migrates the SQLite schema from asset scripts when ORMLite opens the database. A new
 * database runs the create script and then the update script, and any later version increase runs
 * only the update script. Script failures are reported and swallowed, so opening the database goes
 * on either way.
 */
package com.cyvotia.app338679.feedstore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.logging.WrappedException;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.db.SqliteScriptRunner;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public final class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private String databaseName;
    private Context context;
    
	public DatabaseHelper(Context context, String databaseName, int databaseVersion) {
		super(context, databaseName, null, databaseVersion);
		this.context = context;
		this.databaseName = databaseName;
	}
	
	@Override
	public final void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {		
		DeviceInfoModule.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + databaseName);
		SqliteScriptRunner runner = new SqliteScriptRunner(database, "db_create.xml");
		try {
			runner.loadAssetScript(context);
		} catch (WrappedException e) {
			ErrorLogger.reportException(e);
		}
		// Passing 0 to 1 makes onUpgrade run the update script on a brand-new database, so both
		// scripts run on first creation, create first.
		onUpgrade(database, connectionSource, 0, 1);
	}
	
	@Override
	public final void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		DeviceInfoModule.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");
		// The same update script runs whatever the gap between versions, for example 2 to 5, and
		// it runs only when the version rises.
		if (newVersion>oldVersion) {
			SqliteScriptRunner runner = new SqliteScriptRunner(database, "db_update.xml");
			try {
				runner.loadAssetScript(context);
			} catch (WrappedException e) {
				ErrorLogger.reportException(e);
			}
		}
	}

}
