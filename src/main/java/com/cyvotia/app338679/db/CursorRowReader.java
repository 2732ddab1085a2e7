package com.cyvotia.app338679.db;

import android.database.Cursor;

/**
 * Reads only the first column of the query result, and each read moves to the next row.
 */
public final class CursorRowReader extends RowReader {

	private Cursor cursor;
	private boolean hasCurrent = false;

	public CursorRowReader(Cursor cursor) {
		this.cursor = cursor;
		// False for an empty result, so hasRow reports no rows from the start.
		hasCurrent = cursor.moveToFirst();
	}
	
	@Override
	public final boolean hasRow() {
		return hasCurrent;
	}


	@Override
	public final boolean readBoolean() {
		int v = cursor.getInt(0);
		// Only the value 1 counts as true. For example, 2 reads as false.
		boolean val = v == 1;
		hasCurrent = cursor.moveToNext();
		return val;
	}

	@Override
	public final long readLong() {
		long val = cursor.getLong(0);
		hasCurrent = cursor.moveToNext();
		return val;
	}

	@Override
	public final boolean hasColumn(String column) {
		return cursor.getColumnIndex(column) >= 0;
	}

	@Override
	public final void close() {
		cursor.close();
	}
}
