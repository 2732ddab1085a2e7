/*
 * Stores a settable int status code, starting from a fixed default.
 */
package com.cyvotia.app338679.net;

public abstract class BaseStatus implements Status {

	protected int value = 268435456;

	public final int getStatus() {
		return value;
	}

	public final void setStatus( int value ) {
		this.value = value;
	}
}
