/*
 * Carries the parsed statement map from the XML loader to runScripts.
 */
package com.cyvotia.app338679.db;

import java.util.Map;

public final class ScriptResult {

	private Map entries;
	
	public final Map getEntries() {
		return entries;
	}

	public final void setEntries(Map entries) {
		this.entries = entries;
	}
}
