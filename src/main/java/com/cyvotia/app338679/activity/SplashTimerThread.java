package com.cyvotia.app338679.activity;

import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.feed.FeedStore;
import com.cyvotia.app338679.modules.FeedModule;

/**
 * Thread to handle the splash screen, moves on to the next screen when the delay runs out before the feed loads
 */
final class SplashTimerThread extends Thread
{
	final SplashActivity activity;
	
	int delay;
	SplashCallback callback;
	
	/**
	 * Initialize this timer
	 */
	public SplashTimerThread(SplashActivity activity, int delay, SplashCallback callback)
	{
		this.activity = activity;
		this.delay = delay;
		this.callback = callback;
	}


	/**
	 * do the timer wait
	 */
	@Override
	public final void run()
	{
		// Get the current time and loop
		long current = System.currentTimeMillis();
		
		// Polls every 100 ms until delay milliseconds have passed since activity.startTime or the
		// feed has loaded; a delay of 3000 gives about 30 checks.
		while (((current - activity.startTime) < (delay)) && (!activity.feedLoaded))
		{
			// Wait for just a little time
			try
			{
				// An interrupt does not end the wait; the loop checks again with the old time.
				Thread.sleep(100);
				
				// Update the time
				current = System.currentTimeMillis();
			}
			catch (InterruptedException ie)
			{
			}
		}
		
		// If the feed is not loaded, tell it to quit, and send the landing page
		boolean first;
		synchronized (callback)
		{
			// Set a flag so our loading thread won't send an empty message after we send our message
			first = !callback.sent;
			callback.sent = true;
		}
		if (first && !activity.feedLoaded)
		{
			// Tell the feed loading to quit trying
			FeedModule module = ServiceManager.getInstance().getFeedModule();
			// The module or its store may be missing; then there are no loads to cancel.
			if (module != null)
			{
				FeedStore store = module.getFeedStore();
				if (store != null)
				{
					// Cancel everything...
					store.cancelLoads();
				}
			}
			
			// Tell the thread to switch
			activity.goToNextScreen();
		}
	}
}
