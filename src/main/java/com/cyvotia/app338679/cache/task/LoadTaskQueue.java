/*
 * Feeds LoadRequests one at a time to a daemon LoadTaskQueueThread, sharing package-private fields
 * with that thread, which reads pending and worker and sets running, task and finished.
 */
package com.cyvotia.app338679.cache.task;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class LoadTaskQueue {
    LoadTaskQueueThread worker;
    ConcurrentLinkedQueue pending;
    CacheLoadTask task;
    boolean running;
    boolean finished;

    public LoadTaskQueue() {
	super();
	running = false;
	finished = false;
	pending = new ConcurrentLinkedQueue();
    }

    public final boolean enqueue(LoadRequest request) {
	// Locks and notifies the worker, so start must run first; before it, worker is null.
	synchronized (worker) {
	    boolean result = pending.add(request);
	    worker.notifyAll();
	    return result;
	}
    }

    public final void start() {
	if (running) {
	    synchronized (worker) {
		running = false;
		pending.clear();
		cancel();
		worker.notifyAll();
	    }
	}
	worker = new LoadTaskQueueThread(this);
	worker.setDaemon(true);
	worker.start();
    }

    public final boolean isFinished() {
	return finished;
    }

    public final void cancel() {
	if (task != null) {
	    task.cancel(true);
	}
    }
}
