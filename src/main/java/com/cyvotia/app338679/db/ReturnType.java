/*
 * Decides how a dependency's expected value is parsed and its result compared.
 */
package com.cyvotia.app338679.db;

public enum ReturnType {
	string, integer, bool
}
