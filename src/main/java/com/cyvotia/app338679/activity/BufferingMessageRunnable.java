package com.cyvotia.app338679.activity;

final class BufferingMessageRunnable implements Runnable
{
	final VideoBufferTracker parent;
	final float percent;
	
	BufferingMessageRunnable(VideoBufferTracker parent, float percent)
	{
		this.parent = parent;
		this.percent = percent;
	}
	
	/**
	 * Runs on the UI thread, since the buffer tracker calls from elsewhere; percent is formatted
	 * with the activity's bufferFormat.
	 */
	@Override
	public final void run()
	{
		parent.parent.dialog.setMessage("Buffering... " + parent.parent.activity.bufferFormat.format(percent) + "%");
	}

}
