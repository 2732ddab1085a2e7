package com.cyvotia.app338679.session;

import java.io.IOException;

/**
 * Implementations may throw IOException as well as return false.
 */
public interface SessionHandler {
    //returns true if the session was handled, false otherwise
    boolean handle(Session session) throws IOException;
}
