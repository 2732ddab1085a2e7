/*
 * Passes the remote fetch's listener calls back to its LoadFeedTask. Messages go straight on to
 * the task's own listener, and errors are stored on the task for onPostExecute. Completion and
 * result calls are dropped, because the task reports those itself.
 */
package com.cyvotia.app338679.feedstore;

import com.cyvotia.app338679.listener.ResultListener;

final class LoadTaskCallback implements ResultListener
{
    final LoadFeedTask task;
    
    LoadTaskCallback (LoadFeedTask task)
    {
        this.task = task;
    }
    
    @Override
    public final void onComplete (Object feed, Integer codeStatus)
    {
    }
    
    @Override
    public final void onMessage (String message)
    {
        task.callback.onMessage(message);
    }
    
    @Override
    public final void onError (Exception error, Integer codeStatus)
    {
        task.error = error;
    }

    @Override
    public final void onResult (Object object, Integer status)
    {
    }
}
