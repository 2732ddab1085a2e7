/*
 * Callback that acts on an Android Message for a BaseActivity.
 */
package com.cyvotia.app338679.handler;

import android.os.Message;

import com.cyvotia.app338679.activity.BaseActivity;

public interface MessageHandler {

	public abstract void handle(BaseActivity activity, Message message);
	
}
