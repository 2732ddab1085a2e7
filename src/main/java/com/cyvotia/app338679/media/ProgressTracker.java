/*
 * Polls a MediaPlayer on a daemon thread and reports playback progress to a subclass as position
 * divided by the duration read at construction. Each pass reads the position only while playing,
 * calls onProgress when it differs from the last report, then waits interval milliseconds on its
 * own monitor. halt clears running and wakes that wait so the loop ends; an IllegalStateException
 * from the player ends it as well.
 */
package com.cyvotia.app338679.media;

import android.media.MediaPlayer;

import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.logging.ErrorLogger;

public abstract class ProgressTracker extends Thread {

	
	private boolean running = true;
	private long interval = 500;
	private int lastPosition = -1; 
	private int duration;
	private boolean waitForever = false;
	private MediaPlayer player;

	public ProgressTracker( MediaPlayer mp ) {
		
		this.player = mp;
		duration = mp.getDuration();
		
		setDaemon(true);
	}
	
	public void run() {

		while( running ) {
			try {

				if( player.isPlaying() ) {
					int pos = player.getCurrentPosition();
					if( lastPosition != pos ) {
						
						DeviceInfoModule.getLogger().debug("MediaPlayer current position is " + pos);
						
						// For example, position 15000 with a 60000 ms duration reports 0.25.
						float progress = ( (float)pos ) / duration; 
						onProgress( progress );
						lastPosition = pos;
					}
				}
				
			} catch( IllegalStateException e ) {
				ErrorLogger.reportException(e);
				running = false;
				
			} catch (Exception e) {
				ErrorLogger.reportException(e);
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
	
	public final synchronized void halt()
	{
		running = false;
		notifyAll();
	}
	
	public final boolean isRunning()
	{
		return running;
	}
	
	public abstract void onProgress( float progress );
	
}
