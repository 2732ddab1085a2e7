/*
 * How a statement runs: select queries, while update and insert execute SQL.
 */
package com.cyvotia.app338679.db;

public enum Mode {
	select, update, insert
}
