/*
 * Background thread that drains the SessionModule's queue, handing each session that still needs
 * sending to the module's handler and deleting its local record once the handler reports success.
 * It sleeps on its own monitor when the queue is empty; wakeUp and stopSending notify that
 * monitor, and stopSending also ends the loop.
 */
package com.cyvotia.app338679.modules;

import android.content.Context;

import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.session.Session;

final class SessionSenderThread extends Thread {

    final SessionModule module;

    /**
     * Cleared only by stopSending; the loop finishes the session in hand, then exits.
     */
    private boolean running = true;
    private Context context;

    public SessionSenderThread(SessionModule module, Context context) {
        super("Session Sender");
        this.module = module;
        this.context = context;
    }

    @Override
    public final void run() {
        while (running) {
            while (!module.sessionStore.isEmpty() && running) {
                // A dequeued session is not put back, so one whose send fails or throws is not
                // retried by this loop.
                Session session = module.sessionStore.dequeue();
                // The else branch logs the same warning whether the handler is null or the session
                // no longer needs sending.
                if (module.sessionHandler != null && session.needsSending()) {
                    try {
                        DeviceInfoModule.getLogger().info("Recording session of type [" + session.getType() + "] " + session.getStartTime());
                        if (module.sessionHandler.handle(session)) {
                            if (session.delete(context)) {
                                DeviceInfoModule.getLogger().info("Destroyed local session record " + session.getStartTime());
                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.logDebug("Failed to record session", e);
                    }
                } else {
                    DeviceInfoModule.getLogger().warn("No transport for session recording");
                }
            }
            // running and the queue are re-read under the monitor that stopSending and wakeUp hold,
            // so a stop or a session queued before this point skips the wait.
            synchronized (this) {
                if (running && module.sessionStore.isEmpty()) {
                    try {
                        // An interrupt only ends the wait; the outer loop then re-checks running.
                        wait();
                    } catch (InterruptedException e) {}
                }
            }
        }
    }

    public final synchronized void stopSending() {
        running = false;
        notifyAll();
    }

    public final synchronized void wakeUp() {
        notifyAll();
    }

}
