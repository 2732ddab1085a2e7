package com.cyvotia.app338679.media.audio;

import com.cyvotia.aidl.AudioRemoteCallbackStub;

/**
 * Relays service events to the client's listener. Each method does nothing when no listener is
 * set.
 */
final class AudioCallback extends AudioRemoteCallbackStub
{

	final AudioClient client;

	AudioCallback( AudioClient client )
	{
		this.client = client;
	}

	public final void onStarted()
	{
		if( client.listener != null )
			client.listener.onStarted();
	}


	public final void onSeekComplete()
	{
		// the listener is not notified of completed seeks
	}


	public final void onResumed()
	{
		if( client.listener != null )
			client.listener.onResumed();
	}


	public final void onReleased()
	{
		// the listener is not notified of a released player
	}


	public final void onProgress(float progress)
	{
		if( client.listener != null )
			client.listener.onProgress(progress);
	}


	public final void onPrepared()
	{
		if( client.listener != null )
			client.listener.onPrepared();
	}


	public final void onPaused()
	{
		if( client.listener != null )
			client.listener.onPaused();
	}


	public final void onError( String error )
	{
		if( client.listener != null )
			client.listener.onError(error);
	}


	public final void onCompleted()
	{
		if( client.listener != null )
			client.listener.onCompleted();
	}


	public final void onBufferingUpdate( float fraction )
	{
		// client.buffering keeps the highest buffering value seen, but the listener receives every
		// value.
		if( fraction > client.buffering )
			client.buffering = fraction;

		if( client.listener != null )
			client.listener.onBuffering( fraction );
	}
}
