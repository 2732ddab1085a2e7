/*
 * Receives events relayed from the audio service; progress and buffering arrive as fractions.
 */
package com.cyvotia.app338679.media.audio;

public interface AudioListener {

	void onBound();
	void onPrepared();
	void onStarted();
	void onPaused();
	void onResumed();
	void onCompleted();
	void onError( String error );
	void onProgress( float progress );
	void onBuffering( float buffering );

}
