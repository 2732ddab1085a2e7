package com.cyvotia.app338679.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.feed.FeedLoader;
import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.media.audio.AudioClient;

/**
 * Opens a feed straight into WebViewActivity behind a loading screen. The intent must carry extras
 * with "url", and may carry "id" and "entry_url".
 */
public class FeedLaunchActivity extends BaseActivity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
            // there is no splash for this screen, so just display a loading screen
            setContentView(R.layout.loading_screen);
            
        	// don't animate this screen.  We'll be kicking up a WebView as soon as the feed is loaded.
            getWindow().setWindowAnimations(0);
            
            // Services are started for this activity before the feed is requested.
            ServiceManager.getInstance().onCreate(this);
            ServiceManager.getInstance().getDatabaseModule().onCreate(this);
            
            // pre-set the webview launch
            Intent launchWebview = new Intent(this, WebViewActivity.class);
            // All incoming extras are copied to the WebView intent.
            launchWebview.putExtras(this.getIntent().getExtras());
            launchWebview.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            
            // pass the "item id" along as the "entry url"
            String itemId = this.getIntent().getExtras().getString("id");
            // An explicit "entry_url" wins; the item id fills it only when it is absent.
            if( this.getIntent().getExtras().getString("entry_url") == null && itemId != null ) {
            	launchWebview.putExtra("entry_url", itemId);
            }
            
            
            // load the feed.  when it is loaded, launch the webview
            String feedUrl = this.getIntent().getExtras().getString("url");
            // The callback holds the prepared intent and starts it once the feed has loaded.
            FeedLaunchCallback callback = new FeedLaunchCallback(this, launchWebview);
            FeedLoader.getInstance().loadFeedAsync(this, feedUrl, callback);
            
        
		} catch (Exception e) {
            // On any failure, the error is logged, the audio bind, release and unbind sequence
            // runs and this loading screen closes; no screen is launched.
            ErrorLogger.reportException(e);
		    try {
		        //make sure audio is initialized just in case
    	        AudioClient audioClient = new AudioClient();
    	        audioClient.bind();
    	        audioClient.release();
    	        audioClient.unbind();
        	} catch (Exception retryAudio) {
                ErrorLogger.reportException(retryAudio);
        	}
        	finish();
        }
        
	}
}
