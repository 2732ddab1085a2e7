package com.cyvotia.app338679.cache.task;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import com.cyvotia.app338679.logging.ErrorLogger;

final class LoadTaskQueueThread extends Thread {
    final LoadTaskQueue queue;
    
    public LoadTaskQueueThread(LoadTaskQueue queue) {
	super("CacheableLoadDataTaskQueue");
	this.queue = queue;
    }

    @Override
    public final void run() {
	queue.running = true;
	queue.finished = false;
	LoadRequest request = null;
	// A start that replaces this worker stops it: only the queue's current worker runs on.
	while (queue.running && queue.worker == this) {
	    while (!queue.pending.isEmpty()) {
		request = (LoadRequest) queue.pending.poll();
		queue.task = new CacheLoadTask();
		// get blocks until this task ends, so only one load is in flight. Interrupts and
		// cancellations move on to the next request.
		queue.task.execute(request);
		try {
		    queue.task.get();
		} catch (InterruptedException e) {
		} catch (CancellationException e) {
		} catch (ExecutionException e) {
		    ErrorLogger.reportException(e);
		}  catch (Exception e) {
		    ErrorLogger.reportException(e);
		}
	    }
	    if (queue.running) {
		synchronized (this) {
		    // A request enqueued since the check above has notified already, so it is not waited for.
		    if (queue.running && queue.worker == this && queue.pending.isEmpty()) {
			try {
			    // Woken by notifyAll in enqueue and start, which lock this thread object.
			    this.wait();
			} catch (InterruptedException e) {
			}
		    }
		}
	    }
	}
	// LoadDataCache reads this flag to restart a dead queue.
	if (queue.worker == this) {
	    queue.finished = true;
	}
    }
}
