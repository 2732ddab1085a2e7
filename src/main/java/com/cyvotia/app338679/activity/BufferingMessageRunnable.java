/*
 * Posted to the UI thread to set the buffering dialog's text: the percent is formatted with the
 * activity's bufferFormat and given a percent sign.
 */
package com.cyvotia.app338679.activity;

final class BufferingMessageRunnable implements Runnable
{
	final VideoBufferTracker tracker;
	final float percent;
	
	BufferingMessageRunnable(VideoBufferTracker tracker, float percent)
	{
		this.tracker = tracker;
		this.percent = percent;
	}
	
	@Override
	public final void run()
	{
		tracker.preparedListener.dialog.setMessage("Buffering... " + tracker.preparedListener.activity.bufferFormat.format(percent) + "%");
	}

}
