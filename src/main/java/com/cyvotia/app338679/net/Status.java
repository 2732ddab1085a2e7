/*
 * Read and write access to one integer status code, as used by Loader.
 */
package com.cyvotia.app338679.net;

public interface Status {
	void setStatus( int newCode );
	int getStatus();
}
