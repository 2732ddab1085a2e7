/*
 * Lets the audio service push player state changes back to the client: lifecycle events, seek
 * completion, end of track, an error message, and progress and buffering values.
 */
package com.cyvotia.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Player events the audio service sends to its registered client. Progress and buffering are
 * fractions of the whole.
 */
public interface AudioRemoteCallback extends IInterface
{

	void onPrepared() throws RemoteException;
	void onStarted() throws RemoteException;
	void onPaused() throws RemoteException;
	void onResumed() throws RemoteException;
	void onReleased() throws RemoteException;
	void onSeekComplete() throws RemoteException;
	void onCompleted() throws RemoteException;
	/**
	 * The error arrives as text only, with no code beside it.
	 */
	void onError( String error ) throws RemoteException;
	void onProgress( float progress ) throws RemoteException;
	void onBufferingUpdate( float fraction ) throws RemoteException;

}
