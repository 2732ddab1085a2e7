package com.cyvotia.app338679.modules;

import android.content.Context;

import com.cyvotia.app338679.session.NewDownload;
import com.cyvotia.app338679.session.Session;
import com.cyvotia.app338679.session.SessionHandler;
import com.cyvotia.app338679.session.SessionQueue;
import com.cyvotia.app338679.session.SessionType;
import com.cyvotia.app338679.session.http.HttpSessionReporter;

import java.io.IOException;

/**
 * Queues session records and hands them to a background sender thread that reports them over HTTP.
 */
public final class SessionModule extends ServiceModule {

    SessionQueue sessionStore;
    SessionHandler sessionHandler;

    private SessionSenderThread senderThread = null;
    private long lastOpenTime = -1;

    @Override
    protected final synchronized boolean initialize(Context c) throws IOException {
        sessionStore = new SessionQueue();
        sessionStore.restoreSessions(c);
        sessionHandler = new HttpSessionReporter();
        ((HttpSessionReporter) sessionHandler).buildUrls();
        // Any earlier sender is stopped so that two threads never drain the same queue.
        if (senderThread != null) {
            senderThread.stopSending();
        }
        senderThread = new SessionSenderThread(this, c);
        // Daemon, so the sender does not keep the process alive.
        senderThread.setDaemon(true);
        senderThread.start();
        NewDownload dl = new NewDownload();
        // The NewDownload record is saved once, and queued on each start until it is marked sent.
        if (dl.exists(c)) {
            dl.load(c);
        } else {
            dl.save(c);
        }
        if (dl.needsSending()) {
            sessionStore.enqueue(dl);
            senderThread.wakeUp();
        }
        return true;
    }

    @Override
    public final void onResume(Context c) throws IOException {
        super.onResume(c);
        long now = System.currentTimeMillis();
        // Record an OPEN session only if it's been 10 seconds since the last one.
        if (now - lastOpenTime > 10000) {
            // lastOpenTime starts at -1, so the first resume always records an OPEN.
            lastOpenTime = now;
            Session session = new Session(SessionType.OPEN);
            session.start();
            session.save(c);
            sessionStore.enqueue(session);
        }
        // The sender is woken even with nothing new queued, so the sessions restored at start get
        // sent. This expects initialize to have run, because senderThread has no null check here.
        senderThread.wakeUp();
    }

    @Override
    protected final void release(Context c) {
        // Only the thread is stopped; the queue and the records on disk remain.
        if (senderThread != null) {
            senderThread.stopSending();
            senderThread = null;
        }
    }

}
