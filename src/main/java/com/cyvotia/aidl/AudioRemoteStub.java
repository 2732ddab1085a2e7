/*
 * Gives the audio service's control object a Binder identity and turns a bound IBinder back into
 * an AudioRemote without any proxy.
 */
package com.cyvotia.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder base of the audio service's AudioRemote. The service is in-process: asInterface returns
 * the local object attached to the binder.
 */
public abstract class AudioRemoteStub extends Binder implements AudioRemote
{

	public static final String DESCRIPTOR = "com.cyvotia.aidl.AudioRemote";

	protected AudioRemoteStub()
	{
		attachInterface( this, DESCRIPTOR );
	}

	public static AudioRemote asInterface( IBinder binder )
	{
		if( binder == null )
			return null;

		IInterface local = binder.queryLocalInterface( DESCRIPTOR );
		// A binder from another process, or one attached under another descriptor, gives no local
		// interface here, so the result is null rather than a proxy.
		return local instanceof AudioRemote ? (AudioRemote) local : null;
	}

	public IBinder asBinder()
	{
		return this;
	}
}
