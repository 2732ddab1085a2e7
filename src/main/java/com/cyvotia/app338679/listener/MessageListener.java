/*
 * Callback that receives a single text message.
 */
package com.cyvotia.app338679.listener;

public interface MessageListener {
void onMessage(String message);
}
