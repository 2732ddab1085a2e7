/*
 * Gives an app a local handle to AudioService: it starts and binds the service, keeps the remote
 * interface that AudioConnection stores on connect, and forwards playback commands to it, logging
 * remote failures. start(context, ...) must come first, since it sets the context, intent and
 * stream details that register pushes to the service on each connection. Service events reach the
 * listener through the AudioCallback held in callback.
 */
package com.cyvotia.app338679.media.audio;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.cyvotia.aidl.AudioRemote;
import com.cyvotia.aidl.AudioRemoteCallbackStub;
import com.cyvotia.app338679.logging.ErrorLogger;

public final class AudioClient
{

	private Context context;
	private String url;
	private String feedUrl;
	private String title;
	private String fallbackUrl;
	private String entryUrl;
	private Intent serviceIntent = null;
	AudioRemote binder = null;
	private boolean bound = false;
	AudioListener listener = null;
	float buffering = 0.0f;
	private boolean connected = false;
	boolean prepareOnConnect = false;
	final AudioRemoteCallbackStub callback = new AudioCallback(this);
	private ServiceConnection connection = new AudioConnection(this);

	public final String getUrl()
	{
		if( binder != null )
			try {
				return binder.getUrl();
			} catch ( RemoteException e ) {
				ErrorLogger.reportException(e);
			}

		// Without a binder, or when the remote call fails, the fallback passed to start is
		// returned.
		return fallbackUrl;
	}


	public final void start( Context context, String feedUrl, String title, String entryUrl, String fallback, AudioListener listener )
	{
		this.context = context;
		this.listener = listener;
		// url and fallbackUrl both take the fallback argument; register sends it to the service as
		// the stream to play.
		this.url = fallback;
		this.feedUrl = feedUrl;
		this.title = title;
		this.fallbackUrl = fallback;
		this.entryUrl = entryUrl;

		serviceIntent = new Intent(context, AudioService.class);
		
		context.startService(serviceIntent);

		// On a failed bind the listener hears onError and connected stays false, so release will
		// not call the service.
		if( !bind() ) {
			if( listener != null )
				listener.onError("Failed to bind to audio service");
		} else {
			connected = true;
		}
	}


	/**
	 * Prepares the audio given to the last start(...). When stop() has dropped the binding, the
	 * service is started and bound again first, and the prepare waits for the new connection to
	 * register the callback that receives onPrepared and errors.
	 */
	public final void start()
	{
		if( !bound ) {
			context.startService( serviceIntent );
			// If binding fails, connected and prepareOnConnect both stay false and prepare is
			// attempted at once.
			connected = prepareOnConnect = bind();
		}

		if( !prepareOnConnect )
			prepare();
	}


	public final float getBufferPercent()
	{
		try {
			if( binder != null ) {
				return binder.getBufferPercent();
			}
		} catch ( Exception ex ) {
			ErrorLogger.reportException(ex);
		}

		return 0.0f;
	}


	public final int getDuration()
	{
		try {
			if( binder != null ){
				return binder.getDuration();
			}
		} catch ( Exception ex ) {
			ErrorLogger.reportException(ex);
		}

		return 0;
	}


	public final boolean isPlaying()
	{
		boolean playing = false;

		try {
			playing = binder != null && binder.isPlaying();
		} catch ( Exception ex ) {
			ErrorLogger.reportException(ex);
		}

		return playing;
	}


	public final void startTracking()
	{

		try {
			if( binder != null ) {
				binder.startProgressUpdates();
			}
		} catch ( Exception ex ) {
			ErrorLogger.reportException(ex);
		}
	}


	public final void stopTracking()
	{
		try {
			if( binder != null ) {
				binder.stopProgressUpdates();
			}
		} catch ( Exception ex ) {
			ErrorLogger.reportException(ex);
		}

	}


	public final void prepare()
	{
		try {
			binder.prepare();
		} catch ( Exception ex ) {
			ErrorLogger.reportException(ex);
			// Failures, including those raised locally, are logged and passed to the listener as
			// onError with the exception message.
			if( listener != null ) {
				listener.onError( ex.getMessage() );
			}
		}
	}


	public final void startPlayback()
	{
		try {
			binder.play();
		} catch ( Exception ex ) {
			ErrorLogger.reportException(ex);
		}
	}


	public final void release()
	{
		// connected is cleared afterwards, so repeated calls reach the service only once per
		// successful bind.
		if ( connected ) {

			try {
				binder.release();
			} catch ( Exception ex ) {
				ErrorLogger.reportException(ex);
			}

			connected = false;
		}

	}


	public final void stop()
	{
		// While audio is playing, stop only unbinds and the started service keeps its player
		// running; otherwise the player is released and the service stopped before unbinding.
		if( !isPlaying() ) {

			release();
			context.stopService( serviceIntent );
		}

		unbind();
	}


	public final void pause()
	{
		try {
			binder.pause();
		} catch ( Exception ex ) {
			ErrorLogger.reportException(ex);
		}
	}


	public final void seek( int seekTime )
	{
		try {
			binder.seekTo(seekTime);
		} catch ( Exception ex ) {
			ErrorLogger.reportException( ex );
		}
	}


	final void register()
	{
		try {
			binder.init(feedUrl, url, title, entryUrl);
		} catch ( Exception ex ) {
			ErrorLogger.reportException( ex );
		}
	}


	public final boolean bind()
	{
		// BIND_AUTO_CREATE creates the service if it is not running; bound records whether the
		// system accepted the binding.
		bound = context.bindService( serviceIntent, connection, Context.BIND_AUTO_CREATE );
		return bound;
	}


	public final void unbind()
	{

		if( bound ) {

			// The callback is dropped before unbinding so the service stops sending events to this
			// client; binder is null after onServiceDisconnected.
			if( binder != null) {
				try {
					binder.unregisterCallback();
				}catch ( Exception ex ) {
					ErrorLogger.reportException(ex);
				}
			}

			context.unbindService( connection );

			bound = false;
		}

	}

}
