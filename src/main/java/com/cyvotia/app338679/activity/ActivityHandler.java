/*
 * Forwards each message delivered to this Handler to the owning activity's handleMessage, which
 * subclasses override.
 */
package com.cyvotia.app338679.activity;

import android.os.Handler;
import android.os.Message;

final class ActivityHandler extends Handler {
	final BaseActivity activity;
	
	ActivityHandler(BaseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg){
		this.activity.handleMessage(msg);
	}
}
