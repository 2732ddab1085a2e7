package com.cyvotia.app338679.modules;

/**
 * These represent possible connectivity states of the app.
 * 
 * 
 */
public enum ConnectionState {
	/**
	 * Only two states exist; lost connectivity outside airplane mode has no value of its own.
	 */
	CONNECTED, // Connected to the network
	AIRPLANE_MODE, // Connectivity prohibited due to airplane mode
}
