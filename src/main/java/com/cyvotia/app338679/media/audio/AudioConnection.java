/*
 * Completes an AudioClient's binding: on connect it stores the remote interface, registers the
 * client's callback, pushes stream details through register, runs a prepare deferred by start(),
 * then notifies onBound. On disconnect it clears binder so client calls skip the service.
 */
package com.cyvotia.app338679.media.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.aidl.AudioRemoteStub;
import com.cyvotia.app338679.logging.ErrorLogger;

final class AudioConnection implements ServiceConnection
{

	final AudioClient client;

	AudioConnection(AudioClient client)
	{
		this.client = client;
	}

	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		try {
			client.binder = AudioRemoteStub.asInterface(ibinder);
			client.binder.registerCallback(client.callback);
			client.register();
			if ( client.prepareOnConnect ) {
				client.prepareOnConnect = false;
				client.prepare();
			}

			if ( client.listener != null )
				client.listener.onBound();

		} catch ( Exception ex ) {
			ErrorLogger.reportException(ex);
		}
	}


	public final void onServiceDisconnected(ComponentName componentname)
	{
		client.binder = null;
	}
}
