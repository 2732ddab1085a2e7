/*
 * Shows one album image full screen with its caption. onCreate reads the "url", "feed_url" and
 * "caption" extras, builds the layout through SocializeSetup.showActionBar and binds an
 * ImageLoadTask to the flipper, image and caption views. It then asks the cache module's image
 * cache for the url, with an ActivityCallback on this activity as listener. handleMessage passes
 * message code 10002 to that ImageLoadTask, and onDestroy has it recycle its cached bitmap.
 */
package com.cyvotia.app338679.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.album.callback.ActivityCallback;
import com.cyvotia.app338679.album.loader.ImageLoadTask;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.social.SocializeSetup;

public class AlbumImageActivity extends BaseActivity {

	
	private ImageLoadTask imageHolder;
    private ActivityCallback imageListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // getExtras() must not be null here; a missing key only yields a null string.
        String imgUrl = this.getIntent().getExtras().getString("url");
        String feedUrl  = this.getIntent().getExtras().getString("feed_url");
        String caption = this.getIntent().getExtras().getString("caption");
        
        setContentView(SocializeSetup.showActionBar(this, R.layout.album_image_view, feedUrl, imgUrl, caption));

        ViewFlipper flipper = (ViewFlipper) findViewById(R.id.album_content_flipper);
        ImageView img = (ImageView) findViewById(R.id.album_image);
        TextView cap =  (TextView) findViewById(R.id.album_caption);
        // Resets the flipper to its first child before the load starts.
        flipper.setDisplayedChild(0);
        
        // cached images
        if (imageHolder != null) {
            DeviceInfoModule.getLogger().info("Disposing image");
            imageHolder.recycleCachedBitmap();
        }
        // The task is created before the cache request below, so a 10002 message reaching
        // handleMessage finds it set.
        imageHolder = new ImageLoadTask(flipper, img, cap, imgUrl, caption);
        imageListener = new ActivityCallback(this);
        ServiceManager.getInstance().getCacheModule().getImageCache().request(imgUrl, imageListener);
	}

    @Override
    protected final void handleMessage(Message msg) {
        switch (msg.what) {
            case 10002:
                imageHolder.handle(this, msg);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (imageHolder != null) {
            DeviceInfoModule.getLogger().info("Disposing image");
            // Recycles the bitmap before super.onDestroy tears down the activity.
            imageHolder.recycleCachedBitmap();
        }
        super.onDestroy();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        
		if ((keyCode == KeyEvent.KEYCODE_BACK) && this.isTaskRoot()) {
			// "back" was pressed while this is the task root - go to the main activity
			Intent launchMain = new Intent(this, MainActivity.class);
			startActivity(launchMain);
			finish();
			
			// Returning true consumes the key, so the default back handling in super.onKeyDown
			// does not also run.
			result = true;
		} else {
		    result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
