/*
 * Common base for the app's activities: it drops the title bar and forwards onCreate, onPause,
 * onResume and onDestroy to SocializeSetup. It owns an ActivityHandler exposed through getHandler;
 * subclasses override the empty handleMessage to act on message codes.
 */
package com.cyvotia.app338679.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.cyvotia.app338679.social.SocializeSetup;

public class BaseActivity extends Activity {
    protected final Handler handler = new ActivityHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any setContentView, so subclasses call super.onCreate first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SocializeSetup.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SocializeSetup.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SocializeSetup.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Socialize teardown runs before super.onDestroy, while the activity is still intact.
        SocializeSetup.onDestroy(this);
        super.onDestroy();
    }

    protected void handleMessage(Message msg) {
    }

    public final Handler getHandler() {
        return handler;
    }
}
