/*
 * Conditions a dependency check tests against a query result's value, rows or columns.
 */
package com.cyvotia.app338679.db;

public enum Condition {
	equal, greaterthan, greaterthanequal, lessthanequal, lessthan, notequal, exists, column_exists
}
