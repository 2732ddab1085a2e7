package com.cyvotia.app338679.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.history.HistoryEntry;
import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.login.LoginActivity;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.util.StringUtil;

/**
 * Startup screen. It initialises services, optionally shows a splash while the first feed loads,
 * then moves on to login or main.
 */
public class SplashActivity extends BaseActivity {

	long startTime;
    boolean feedLoaded = false;
    

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Reset on every create, so a recreated activity waits for its own load.
        feedLoaded = false;
		try {
			// load all necessary info
            ServiceManager.getInstance().getDeviceInfoModule().onCreate(this);
			// These must run before any config or property read below, since those come from the
			// settings service.
			ServiceManager.getInstance().getConfigModule().onCreate(this);
			ServiceManager.getInstance().getActionModule().onCreate(this);
			ServiceManager.getInstance().getResourcesModule().onCreate(this);
			// The cache module's directory comes from the transport module.
			ServiceManager.getInstance().getTransportModule().onCreate(this);
			ServiceManager.getInstance().getCacheModule().onCreate(this);
	        ServiceManager.getInstance().getDatabaseModule().onCreate(this);
	        ServiceManager.getInstance().getFeedModule().onCreate(this);
	        
			DeviceInfoModule.getLogger().info("Splash Activity Starting");

			// don't animate this screen.
	        getWindow().setWindowAnimations(0);
			
			// check for splash
			if (!StringUtil.isBlankOrNull(ServiceManager.getInstance().getConfigModule().getConfig().getSplashUrl())) {
				// The splash layout is used only when a non-blank splash URL is configured.
				setContentView(R.layout.splash_screen);
	
				this.startTime = System.currentTimeMillis();

	            // Upper bound on splash time; defaults to 5000 ms when unset.
	            int maxTime = ServiceManager.getInstance().getConfigModule().getProperties().getIntProperty("splash.max.ms", 5000);
	            
	            HistoryEntry lastScreen = ServiceManager.getInstance().getActionModule().getCurrentEntry();
	            // The feed to preload is the last visited one, or the default module's URL when
	            // there is no history.
	            String feedKey = (lastScreen != null) ? lastScreen.url : ServiceManager.getInstance().getConfigModule().getConfig().getDefaultModule().getUrl();
	            
	            // Load up the feed based on info from last feed
	            SplashCallback callback = new SplashCallback(this);
	        
	            ServiceManager.getInstance().getFeedModule().getFeedStore().requestFeed(feedKey, callback);
	
				//start a timer thread to make sure we don't exceed the max time.
	            SplashTimerThread timer = new SplashTimerThread(this, maxTime, callback);
	            // Daemon, so the timer never keeps the process alive on its own.
	            timer.setDaemon(true);
	            timer.start();
	
			}
			else {
	            //there is no splash screen.  launch the main, now
	            this.goToNextScreen();	
			}
		} catch (Exception e) {
            // Any failure skips the splash and moves straight on.
            ErrorLogger.reportException(e);
			// there was an error loading the splash, so go directly to the main screen
			this.goToNextScreen();
		}
	}


    
    final void goToNextScreen() {
        DeviceInfoModule.getLogger().info("Splash screen going to main...");
        // When login is required, LoginActivity gets the login URL; otherwise MainActivity opens.
        // Both finish the splash, so back cannot return to it.
        if( ServiceManager.getInstance().getConfigModule().getConfig().getLogin() ) {
        	//go to login
        	String loginUrl = ServiceManager.getInstance().getConfigModule().getConfig().getLoginUrl();
            Intent launchLogin = new Intent(this, LoginActivity.class);
            launchLogin.putExtra("com.cyvotia.app338679.UiExtra.URL", loginUrl);
            launchLogin.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(launchLogin);
            finish();
            
            // Called after finish so that this transition also runs without animation.
            overridePendingTransition(0,0);
        }
        else {
	        //go to the main activity
            Intent launchMain = new Intent(this, MainActivity.class);
            
            launchMain.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(launchMain);
            finish();
            
            overridePendingTransition(0,0);
        }
    }


    @Override
    protected final void handleMessage(Message msg) {
        switch (msg.what) {

       
            // 10001 marks the feed as loaded. The splash is held for at least "splash.min.ms"
            // (default 3000). For example, a load after 1200 ms sleeps 1800 ms. The sleep blocks
            // the thread this handler runs on.
            case 10001:
            	try {
	                feedLoaded = true;
	                
	                //compare how long it took to load the feed to when the splash should be
	                //displayed, and wait the difference.
	                int minTime = ServiceManager.getInstance().getConfigModule().getProperties().getIntProperty("splash.min.ms", 3000);
	                long timeDiff = System.currentTimeMillis()-startTime;
	
	                if (timeDiff < minTime) {
	                	try {
	                		Thread.sleep(minTime-timeDiff);
	                	} catch (InterruptedException ignored) {}
	                }
            	} catch (Exception e) {
                    ErrorLogger.reportException(e);
            	} finally {
            		//always launch the screen
                    this.goToNextScreen();
            	}
                // goToNextScreen always runs from the finally block, even if reading the settings
                // throws.
                break;

        }
    }

}
