/*
 * Final AppException subtype that only wraps an optional cause.
 */
package com.cyvotia.app338679.logging;

public final class WrappedException extends AppException {

    public WrappedException() {
        super();
    }

    public WrappedException(Throwable cause) {
        super(cause);
    }

}
