/*
 * Implements the remote audio interface by acting directly on the fields of its AudioService: the
 * MediaPlayer, the progress tracker, the registered callback, the stream details and the
 * notification. A caller sets the stream with init, then prepare builds a player whose
 * asynchronous preparation is reported through the service's onPrepared; play, pause, resume and
 * seekTo drive that player, and release tears it down. Most methods catch failures and report them
 * through service.reportError to the callback, and several rebuild the player with prepare to
 * recover.
 */
package com.cyvotia.app338679.media.audio;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.cyvotia.aidl.AudioRemoteCallback;
import com.cyvotia.aidl.AudioRemoteStub;
import com.cyvotia.app338679.R;
import com.cyvotia.app338679.activity.FeedLaunchActivity;
import com.cyvotia.app338679.activity.MainActivity;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.util.StringUtil;

final class AudioBinder extends AudioRemoteStub
{

	final AudioService service;

	AudioBinder(AudioService service)
	{
		this.service = service;
	}

	public final void init( String feedUrl, String url, String title, String entryUrl )
	{

		try {
			
			DeviceInfoModule.getLogger().info("MediaPlayerService init for " + entryUrl);
			
			// A stream already set is kept as fallbackUrl, so getUrl keeps naming it until play
			// succeeds with the new one.
			if( !StringUtil.isEmpty(service.url) ) {
				service.fallbackUrl = service.url;
			}

			service.url = url;
			service.feedUrl = feedUrl;
			service.entryUrl = entryUrl;
			service.title = title;

		} catch ( Exception ex ) {
			service.reportError( ex );
		}

	}

	public final String getUrl() {
		// Example: init with A, play, then init with B leaves fallbackUrl as A, so A is returned
		// until playing B sets fallbackUrl to B.
		return !StringUtil.isEmpty( service.fallbackUrl ) ? service.fallbackUrl : service.url;
	}


	public final void seekTo(int milliseconds)
	{
		try {
			if ( service.player != null ){
				service.player.seekTo(milliseconds);
			}
		} catch ( Exception ex ) {
			// After a failed seek the player is rebuilt from service.url, so the caller receives
			// onPrepared again and playback starts over.
			prepare();
			service.reportError( ex );
		}
	}


	public final int getDuration()
	{
		if( service.player != null ) {
			try {
				return service.player.getDuration();
			} catch ( IllegalStateException ex ) {
				// A player in an unusable state is replaced and 0 is returned, the same as when no
				// player exists.
				prepare();
			}
		}

		return 0;
	}


	public final float getBufferPercent()
	{
		return service.bufferPercent;
	}


	public final boolean isPlaying()
	{
		boolean playing = false;

		try {
			playing = service.player != null && service.player.isPlaying();
		} catch ( IllegalStateException ex ) {
			prepare();
		}
		return playing;
	}


	/**
	 * Any existing player is released first, which also halts the tracker and sends onReleased.
	 * The service is set as all four player listeners, so readiness, buffering, seeks and
	 * completion arrive at AudioService; service.url must be set by init beforehand, and a failing
	 * data source is reported through reportError.
	 */
	public final void prepare()
	{
		try {
			if( service.player != null) {
				release();
			}

			service.bufferPercent = 0.0f;
			service.player = new MediaPlayer();
			service.player.setOnPreparedListener(service);
			service.player.setOnBufferingUpdateListener(service);
			service.player.setOnSeekCompleteListener(service);
			service.player.setOnCompletionListener(service);
			service.player.setDataSource( service, Uri.parse(service.url) );
			service.player.prepareAsync();
		} catch ( Exception ex ) {
			service.reportError( ex );
		}
	}


	public final void startProgressUpdates()
	{
		startTracking();
	}


	public final void stopProgressUpdates()
	{
		if( service.progressTracker != null ) {
			service.progressTracker.halt();
			service.progressTracker = null;
		}
	}


	/**
	 * Starting replaces any earlier notification with one that opens the feed entry when entryUrl
	 * is set and the main activity otherwise; on any failure the error is reported and the player
	 * is rebuilt.
	 */
	public final void play()
	{
		try {
			if( service.player != null ) {
				service.player.start();
				service.cancelNotification();

				final CharSequence text = service.getText(R.string.audio_service_started);
				// Set the icon, scrolling text and timestamp
				Notification notification = new Notification(android.R.drawable.ic_media_play, text, System.currentTimeMillis());

				Intent contentIntent;

				if ( !StringUtil.isEmpty( service.entryUrl ) ){

					// open the feed entry
					contentIntent = new Intent( service, FeedLaunchActivity.class );
					Bundle extras = new Bundle();
					extras.putString( "url", service.feedUrl );
					extras.putString("entry_url", service.entryUrl);

					DeviceInfoModule.getLogger().info("Audio Service setting notification for entry [" + extras.toString() + "]");

					contentIntent.putExtras( extras );

				} else {

					// open the main activity
					contentIntent = new Intent( service, MainActivity.class );
				}

				// The PendingIntent to launch our activity if the user selects this notification
				PendingIntent contentPending = PendingIntent.getActivity(
						service, 0, contentIntent,
						268500992
				);

				notification.setLatestEventInfo(service, service.title, service.getText(R.string.audio_service_hint), contentPending);

				// send the notification
				service.notificationManager.notify(service.notificationId, notification);

				if( service.callback != null ) {
					service.callback.onStarted();
				}

				// Marks the playing stream as the one getUrl reports from now on.
				service.fallbackUrl = service.url;
				startTracking();
			}
		} catch ( Exception ex ) {
			service.reportError( ex );
			prepare();
		}

	}

	private final void startTracking()
	{
		// A new tracker is created only when none is running, so repeated calls never start a
		// second polling thread; each tracker polls the player it was given, which is why release
		// halts it together with that player.
		if ( ( service.progressTracker == null || !service.progressTracker.isRunning() ) && service.player != null) {
			service.progressTracker = new AudioProgressTracker( this, service.player );
			service.progressTracker.start();
		}
	}


	public final void pause()
	{
		try {
			if( service.player != null ) {
				service.player.pause();
				service.cancelNotification();

				if( service.callback != null ) {
					service.callback.onPaused();
				}
			}
		} catch ( Exception ex ) {
			service.reportError( ex );
		}
	}


	/**
	 * Same notification steps as play, but it signals onResumed, leaves fallbackUrl and tracking
	 * alone, and has no try block, so failures leave the method instead of being reported.
	 */
	public final void resume() throws RemoteException
	{
		if( service.player != null ) {
			service.player.start();
			service.cancelNotification();

			final CharSequence text = service.getText(R.string.audio_service_started);
			// Set the icon, scrolling text and timestamp
			Notification notification = new Notification(android.R.drawable.ic_media_play, text, System.currentTimeMillis());

			Intent contentIntent;

			if ( !StringUtil.isEmpty( service.entryUrl ) ){

				// open the feed entry
				contentIntent = new Intent( service, FeedLaunchActivity.class );
				Bundle extras = new Bundle();
				extras.putString( "url", service.feedUrl );
				extras.putString("entry_url", service.entryUrl);

				DeviceInfoModule.getLogger().info("Audio Service setting notification for entry [" + extras.toString() + "]");

				contentIntent.putExtras( extras );

			} else {

				// open the main activity
				contentIntent = new Intent( service, MainActivity.class );
			}

			// The PendingIntent to launch our activity if the user selects this notification
			PendingIntent contentPending = PendingIntent.getActivity(
					service, 0, contentIntent,
					268500992
			);

			notification.setLatestEventInfo(service, service.title, service.getText(R.string.audio_service_hint), contentPending);

			// send the notification
			service.notificationManager.notify(service.notificationId, notification);

			if( service.callback != null ) {
				service.callback.onResumed();
			}

		}
	}


	/**
	 * The player is released and cleared before the callback hears onReleased, then the tracker
	 * polling it is halted. bufferPercent is reset even without a player, so buffering reports
	 * restart from zero.
	 */
	public final void release()
	{
		try {
			if( service.player != null ) {
				service.player.release();
				service.player = null;
				service.cancelNotification();

				if ( service.callback != null )
					service.callback.onReleased();

				if( service.progressTracker != null ) {
					service.progressTracker.halt();
					service.progressTracker = null;
				}

			}

			service.bufferPercent = 0.0f;
		} catch ( Exception ex ) {
			service.reportError( ex );
		}
	}


	public final void registerCallback(AudioRemoteCallback callback)
	{
		// Only one callback is held; registering another replaces it, and every service event goes
		// to the latest one.
		service.callback = callback;
	}


	public final void unregisterCallback()
	{
		service.callback = null;
	}

}
