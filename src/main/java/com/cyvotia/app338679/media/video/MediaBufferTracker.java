/*
 * Polls a VideoView on a daemon thread every interval milliseconds. It reports the playback
 * fraction when the position changes during playback, and the buffer percentage whenever it
 * changes, playing or not. pauseTracking makes the loop wait until resumeTracking or stopTracking
 * wakes it.
 */
package com.cyvotia.app338679.media.video;

import android.widget.VideoView;

public abstract class MediaBufferTracker extends Thread {

	
	private boolean running = true;
	private long interval = 500;
	private int lastPosition = -1;
	private int lastBufferPercent = -1;
	private int duration;
	private boolean waitForever = false;
	private VideoView videoView;

	public MediaBufferTracker( VideoView v ) {
		
		this.videoView = v;
		duration = v.getDuration();
		
		setDaemon(true);
	}
	
	public void run() {

		while( running ) {

			if( videoView.isPlaying() ) {
				int pos = videoView.getCurrentPosition();
				if( lastPosition != pos ) {
					float progress = ( (float)pos ) / duration; 
					onProgress( progress );
					lastPosition = pos;
				}
			}
			
			
			int buffer = videoView.getBufferPercentage();
			// lastBufferPercent starts at -1, so the first poll always reports.
			if( lastBufferPercent != buffer )
			{
				onBufferUpdate( buffer );
				lastBufferPercent = buffer;
			}
			
			synchronized( this )
			{
				if( running )
					try {
						if( waitForever )
						{
							wait();
						}
						else
						{
							wait( interval );
						}
					} catch( InterruptedException e ) {};
			}
		}
	}
	
	
	public final synchronized void pauseTracking()
	{
		// No notify here: a wait already under way runs out its interval, one more poll happens,
		// then the loop waits until woken.
		waitForever = true;
	}
	
	public final synchronized void resumeTracking()
	{
		waitForever = false;
		notifyAll();
	}
	
	public final synchronized void stopTracking()
	{
		running = false;
		notifyAll();
	}

	
	public abstract void onProgress( float progress );
	public abstract void onBufferUpdate( float buffer );
	
}
