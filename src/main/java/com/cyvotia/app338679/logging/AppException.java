/*
 * Checked exception for the app, created empty or with a cause.
 */
package com.cyvotia.app338679.logging;

public class AppException extends Exception {

    public AppException() {
        super();
    }

    public AppException(Throwable cause) {
        super(cause);
    }

}
