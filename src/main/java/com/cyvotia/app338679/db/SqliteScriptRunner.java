/*
 * Binds the script runner to an Android SQLite database. Queries go through rawQuery and come back
 * wrapped in a CursorRowReader, while updates and inserts are compiled and executed as one-shot
 * statements.
 */
package com.cyvotia.app338679.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public final class SqliteScriptRunner extends XmlScriptLoader {

	private SQLiteDatabase database;

	public SqliteScriptRunner(SQLiteDatabase database, String assetName) {
		super(assetName);
		this.database = database;
	}

	@Override
	public final RowReader query(String sql) {
		// No bind arguments are passed, so the SQL text must be complete. The returned reader owns
		// the cursor and closes it.
		Cursor cursor = database.rawQuery(sql, null);
		return new CursorRowReader(cursor);
	}
	
	@Override
	public final void executeUpdate(String sql) {
		// Each call compiles a new statement, and the statement is closed after it runs or fails.
		SQLiteStatement statement = database.compileStatement(sql);
		try {
			statement.execute();
		} finally {
			statement.close();
		}
	}
	
	@Override
	public final void executeInsert(String sql) {
		SQLiteStatement statement = database.compileStatement(sql);
		try {
			statement.execute();
		} finally {
			statement.close();
		}
	}

}
