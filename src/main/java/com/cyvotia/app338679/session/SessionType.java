/*
 * The two session kinds; HttpSessionReporter picks its URL by this value.
 */
package com.cyvotia.app338679.session;

public enum SessionType {
    DOWNLOAD,OPEN;
}
