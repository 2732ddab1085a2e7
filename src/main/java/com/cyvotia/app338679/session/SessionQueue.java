/*
 * A first-in first-out queue of sessions. The add, poll and restore methods are synchronized on
 * this object, and the backing queue is itself concurrent, so isEmpty reads it without the lock.
 * restoreSessions appends one Session for each matching file in the app's files directory, loading
 * it by file name. A file that fails to load is reported and skipped.
 */
package com.cyvotia.app338679.session;

import android.content.Context;

import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.logging.ErrorLogger;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SessionQueue {
    private Queue sessions = new ConcurrentLinkedQueue();

    public final synchronized void enqueue(Session e) {
        sessions.add(e);
    }

    public final synchronized Session dequeue() {
        // Returns null when the queue is empty.
        return (Session)sessions.poll();
    }

    public final synchronized void restoreSessions(Context context) {
        File files[] = context.getFilesDir().listFiles(new SessionFileFilter());
        if(files != null) {
            for (File file : files) {
                try {
                    Session session = new Session(file.getName());
                    DeviceInfoModule.getLogger().debug("Restoring session from file [" + file.getName() + "]");
                    session.load(context);
                    sessions.add(session);
                } catch (Exception ex) {
                    ErrorLogger.reportException(ex);
                }
            }
        }
    }

    public final boolean isEmpty() {
        return sessions.isEmpty();
    }
}
