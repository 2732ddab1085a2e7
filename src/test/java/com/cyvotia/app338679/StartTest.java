/*
 * Covers app start: the config fetched from the test host and cached as config.json in the files
 * directory, the bundled fallback when the fetch fails, the cache's maximum age, push registration
 * from config keys, splash timing and routing, and connectivity state. reloadedName stands in for
 * a new start of the process by destroying the config module and running Application.onCreate
 * again, which is how tests see what the next start would load. Site files are edited with
 * replaceInSite before a start to change what the host serves.
 */
package com.cyvotia.app338679;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.cyvotia.app338679.activity.MainActivity;
import com.cyvotia.app338679.activity.SplashActivity;
import com.cyvotia.app338679.listener.ResultListener;
import com.cyvotia.app338679.login.LoginActivity;
import com.cyvotia.app338679.modules.ConnectionState;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J1 start and config, J2 splash, J21 connectivity. */
public class StartTest extends HostedTest {

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.titletext)).getText().toString();
    }

    /** The display name of the config that a new start of the app loads. */
    private static String reloadedName(Application app) throws Exception {
        // The module is destroyed first so onCreate loads a config again instead of keeping the
        // one in memory.
        ServiceManager.getInstance().getConfigModule().onDestroy(app);
        app.onCreate();
        return ServiceManager.getInstance().getConfigModule().getConfig().getDisplayName();
    }

    @Test
    public void startFetchesTheLiveConfigFromTheHostAndCachesIt() throws Exception {
        MainActivity main = AppHost.start();
        // The title shows the display name from the host's config, not the bundled one.
        assertEquals("CyvoTia Demo (live)", title(main));
        File cached = new File(main.getFilesDir(), "config.json");
        assertTrue(new String(Files.readAllBytes(cached.toPath())).contains("CyvoTia Demo (live)"));
    }

    @Test
    public void bundledConfigIsUsedWhenTheFetchFailsAndTheNextStartFetchesAgain() throws Exception {
        AppHost.stopServer();
        MainActivity main = AppHost.start();
        // With the host down the bundled config's name is shown.
        assertEquals("CyvoTia Demo", title(main));
        AppHost.serveSite();
        // Once the host is back, the next start fetches its config again.
        assertEquals("CyvoTia Demo (live)", reloadedName(main.getApplication()));
    }

    @Test
    public void cachedConfigIsUsedWithinItsMaxLifeAndFetchedAgainAfterIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        replaceInSite("config/remote.json", "CyvoTia Demo (live)", "Changed");
        File cached = new File(app.getFilesDir(), "config.json");
        // Backdated 20 minutes, still under the 30 minute limit, so the cached name survives
        // although the site changed.
        assertTrue(cached.setLastModified(System.currentTimeMillis() - 20 * 60 * 1000));
        // the copy cached at the first start is younger than config.max.life (30 minutes)
        assertEquals("CyvoTia Demo (live)", reloadedName(app));
        // Another 15 minutes makes it 35 minutes old, past the limit, so the changed config is
        // fetched.
        assertTrue(cached.setLastModified(cached.lastModified() - 15 * 60 * 1000));
        assertEquals("Changed", reloadedName(app));
    }

    @Test
    public void pushRegistersWhenTheConfigHasUrbanAirshipKeyAndSecret() throws Exception {
        UAirship.options = null;
        // Push registration needs both key and secret in the config.
        replaceInSite("config/remote.json", "\"socialize_enabled\"", "\"urbanairship_app_key\": \"key1\", \"urbanairship_app_secret\": \"secret1\", \"socialize_enabled\"");
        RuntimeEnvironment.getApplication();
        assertNotNull(UAirship.options);
        assertEquals("key1", UAirship.options.productionAppKey);
        assertEquals("secret1", UAirship.options.productionAppSecret);
        assertTrue(PushManager.pushEnabled);
    }

    @Test
    public void splashPreloadsTheDefaultFeedAndOpensMainWithinItsTimes() {
        long start = System.currentTimeMillis();
        SplashActivity splash = AppHost.launch();
        assertNotNull(shadowOf(splash).getContentView());
        AppHost.follow(MainActivity.class);
        long took = System.currentTimeMillis() - start;
        // The splash stays at least 1000 ms; the upper bound is 3000 ms plus 10000 ms of slack.
        assertTrue("waited " + took, took >= 1000 && took < 3000 + 10000);
        // The splash has already loaded the default feed into the feed store before main opens.
        assertNotNull(ServiceManager.getInstance().getFeedModule().getFeedStore().findFeed("http://127.0.0.1:18679/news.xml"));
    }

    @Test
    public void splashOpensLoginWhenTheConfigAsksForIt() throws Exception {
        replaceInSite("config/remote.json", "\"login\": false", "\"login\": true");
        AppHost.launch();
        LoginActivity login = AppHost.follow(LoginActivity.class);
        // The login screen receives the login URL from the config as its extra.
        assertEquals("http://127.0.0.1:18679/login", login.getIntent().getStringExtra("com.cyvotia.app338679.UiExtra.URL"));
    }

    @Test
    public void airplaneModeAndConnectivityBroadcastsSetTheStateThatRemoteLoadsCheck() {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.start();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        // The condition is already true; the call only lets the broadcast be delivered before the
        // state is read.
        AppHost.waitFor("the broadcast", () -> true);
        assertEquals(ConnectionState.AIRPLANE_MODE, ServiceManager.getInstance().getConnectivityModule().getConnectionState());
        int[] status = new int[1];
        // Only onComplete records anything; status stays 0 until it runs, so 0 means the load is
        // still pending.
        ServiceManager.getInstance().getCacheModule().getImageCache().request("http://127.0.0.1:18679/images/album1.png", new ResultListener() {
            public void onMessage(String msg) { }
            public void onError(Exception e, Integer i) { }
            public void onResult(Object obj, Integer i) { }
            public void onComplete(Object obj, Integer i) { status[0] = i; }
        });
        AppHost.waitFor("the image load", () -> status[0] != 0);
        // The load completes with this exact status while airplane mode is on.
        assertEquals(0x10001110, status[0]);

        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        // Turning airplane mode off and sending a connectivity change sets the state back to
        // connected.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        AppHost.waitFor("the broadcast", () -> true);
        assertEquals(ConnectionState.CONNECTED, ServiceManager.getInstance().getConnectivityModule().getConnectionState());
    }
}
