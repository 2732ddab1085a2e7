/*
 * Bound, started service that owns the MediaPlayer and the state AudioBinder manipulates through
 * package fields. It listens to the player's preparation, buffering, seek and completion events
 * and forwards each to the registered remote callback, when one is set. reportError logs an
 * exception and forwards its message the same way.
 */
package com.cyvotia.app338679.media.audio;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvotia.aidl.AudioRemoteCallback;
import com.cyvotia.aidl.AudioRemoteStub;
import com.cyvotia.app338679.R;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.media.ProgressTracker;

public class AudioService extends Service
implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

	String url;
	String title;
	String entryUrl;
	String fallbackUrl;
	String feedUrl;
	NotificationManager notificationManager;
	/**
	 * A string resource id doubles as the notification id, so play, resume and cancelNotification
	 * all address one notification.
	 */
	int notificationId = R.string.audio_service_started;
	MediaPlayer player;
	ProgressTracker progressTracker;
	AudioRemoteCallback callback;
	float bufferPercent = 0f;

	private final AudioRemoteStub binder = new AudioBinder(this);

	public int onStartCommand(Intent _intent, int flags, int startId){
		DeviceInfoModule.getLogger().info("MediaPlayerService onStartCommand");

		// START_STICKY asks the system to recreate the service after killing it; the intent itself
		// is unused.
		return START_STICKY;
	}

	public void onCreate() {
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Releases the player and removes the notification when the system destroys the service.
	 */
	public void onDestroy() {

		DeviceInfoModule.getLogger().info("MediaPlayerService onDestroy");

		try {
			if (player != null) {
				player.release();
			}
		} catch (Exception ex) {
			reportError( ex );
		}
		cancelNotification();
	}

	public IBinder onBind( Intent intent ) { return binder; }

	public void onPrepared( MediaPlayer mp ) {

		if( callback != null ) {
			try {
				callback.onPrepared();
			} catch (RemoteException ex) {
				reportError( ex );
			}
		}

	}

	public void onBufferingUpdate( MediaPlayer mp, int percent ) {

		// Only increases are recorded and forwarded, as a fraction: 40 then 35 then 60 sends 0.4
		// and 0.6. Without a callback nothing is recorded.
		if( callback != null && bufferPercent < percent ){
			bufferPercent = percent;

			try {
				callback.onBufferingUpdate(bufferPercent/100);
			} catch ( RemoteException ex ) {
				reportError( ex );
			}
		}
	}


	public void onSeekComplete( MediaPlayer mp ) {

		if( callback != null ) {
			try {
				callback.onSeekComplete();
			} catch (RemoteException ex) {
				reportError( ex );
			}
		}

	}

	public void onCompletion( MediaPlayer mp ) {

		if( callback != null ) {
			try {
				callback.onCompleted();
			} catch (RemoteException ex) {
				reportError( ex );
			}
		}

	}

	/**
	 * A RemoteException while forwarding is only logged, so reporting never recurses.
	 */
	final void reportError( Exception ex ){

		ErrorLogger.reportException( ex );

		if( callback != null ) {
			try {
				callback.onError( ex.getMessage() );
			} catch (RemoteException e) {
				ErrorLogger.reportException( e );
			}
		}

	}

	final void cancelNotification(){
		notificationManager.cancel( notificationId );
	}

}
