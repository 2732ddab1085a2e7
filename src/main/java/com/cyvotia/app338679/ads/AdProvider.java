/*
 * Callback told when an ad finishes loading or fails with a code and message.
 */
package com.cyvotia.app338679.ads;

public interface AdProvider {

    void onAdLoaded();

    void onAdError(int error, String message);
}
