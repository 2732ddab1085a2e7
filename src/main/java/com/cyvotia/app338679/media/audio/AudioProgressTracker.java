/*
 * Relays each progress fraction from the polling thread to the service's current callback, read on
 * every tick; a failed delivery goes through reportError.
 */
package com.cyvotia.app338679.media.audio;

import android.media.MediaPlayer;

import com.cyvotia.app338679.media.ProgressTracker;

final class AudioProgressTracker extends ProgressTracker
{

	final AudioBinder binder;

	AudioProgressTracker(AudioBinder binder, MediaPlayer mp)
	{
		super ( mp );
		this.binder = binder;
	}


	public final void onProgress( float progress )
	{

		if( binder.service.callback != null ) {
			try {
				binder.service.callback.onProgress( progress );
			} catch (Exception ex ) {
				binder.service.reportError( ex );
			}
		}

	}
}
