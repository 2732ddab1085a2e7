/*
 * Gives the client's callback a Binder identity so it can be passed as an IBinder; subclasses
 * supply the event methods.
 */
package com.cyvotia.aidl;

import android.os.Binder;
import android.os.IBinder;

/**
 * Binder base of the client's AudioRemoteCallback, handed to the service in-process.
 */
public abstract class AudioRemoteCallbackStub extends Binder implements AudioRemoteCallback
{

	public static final String DESCRIPTOR = "com.cyvotia.aidl.AudioRemoteCallback";

	protected AudioRemoteCallbackStub()
	{
		// Registers this object under DESCRIPTOR, so queryLocalInterface on this binder returns
		// it.
		attachInterface( this, DESCRIPTOR );
	}

	public IBinder asBinder()
	{
		return this;
	}
}
