/*
 * Reads values from a query result row by row; the caller closes it when done.
 */
package com.cyvotia.app338679.db;

public abstract class RowReader {
	
	public abstract boolean hasRow();
	
	public abstract boolean readBoolean();

	public abstract long readLong();

	public abstract boolean hasColumn(String column);

	public abstract void close();
}
