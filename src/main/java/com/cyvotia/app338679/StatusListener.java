/*
 * Callback contract reporting either completion or failure with an integer error code.
 */
package com.cyvotia.app338679;

public interface StatusListener {
    public void onComplete();

    public void onError(final int errorCode);
}
