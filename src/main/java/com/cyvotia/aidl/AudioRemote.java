/*
 * Declares the commands a client sends to the audio player: init gives it a track and its feed and
 * entry, the remaining calls drive and query playback, and one AudioRemoteCallback can be attached
 * for events. Every call declares RemoteException, as binder interfaces do.
 */
package com.cyvotia.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Control interface of the audio service, implemented by its binder (AudioRemoteStub). The
 * service runs in the app's process, so calls go straight to the local object.
 */
public interface AudioRemote extends IInterface
{

	void init( String feedUrl, String url, String title, String entryUrl ) throws RemoteException;
	String getUrl() throws RemoteException;
	void seekTo( int milliseconds ) throws RemoteException;
	int getDuration() throws RemoteException;
	float getBufferPercent() throws RemoteException;
	boolean isPlaying() throws RemoteException;
	void prepare() throws RemoteException;
	void startProgressUpdates() throws RemoteException;
	void stopProgressUpdates() throws RemoteException;
	void play() throws RemoteException;
	void pause() throws RemoteException;
	void resume() throws RemoteException;
	void release() throws RemoteException;
	void registerCallback( AudioRemoteCallback callback ) throws RemoteException;
	/**
	 * Takes no argument, so it cannot choose among callbacks; it detaches whichever one
	 * registerCallback attached.
	 */
	void unregisterCallback() throws RemoteException;

}
