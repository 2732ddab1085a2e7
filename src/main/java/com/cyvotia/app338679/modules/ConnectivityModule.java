package com.cyvotia.app338679.modules;

import android.content.Context;

import com.cyvotia.app338679.util.NetworkUtils;

/**
 * Module responsible for keeping track of network connectivity or lack thereof.
 *
 */
public final class ConnectivityModule extends ServiceModule {

	// Assume the application has connectivity when it starts.
    private ConnectionState connectionState = ConnectionState.CONNECTED;

    @Override
    protected final synchronized boolean initialize(Context ctx) {
    	// Airplane mode is sampled once at start. Later changes arrive only through
    	// setConnectionState.
    	if (NetworkUtils.isAirplaneModeOn(ctx)) {
    		// Airplane mode is on, we have no connectivity
            connectionState = ConnectionState.AIRPLANE_MODE;
    	} else {
    		// Assume we have connectivity and if some tries to use it 
    		// and finds otherwise, they can change the connection state.
            connectionState = ConnectionState.CONNECTED;
    	}
    	
        return true;
    }

    /**
     * Get the connection state of the app.  This assumes CONNECTED state at startup
     * and only detects airplane mode.  However, airplane mode is inferred by the 
     * setting read while the app is loading.
     * @return The connection state.
     */
    public final ConnectionState getConnectionState() {
        return connectionState;
    }

    /**
     * Sets the current connection state of the app.  This can be set as data is read/written
     * and helps to identify issues if connectivity is lost after the app booted.
     * @param connectionState
     */
	public final void setConnectionState(ConnectionState connectionState) {
		// Overwrites the state set at start; nothing else resets it.
		this.connectionState = connectionState;
	}
    
}
