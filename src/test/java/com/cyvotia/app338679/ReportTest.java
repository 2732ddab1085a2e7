/*
 * Checks the session reports the app sends to the test host and its analytics, crash reporting and
 * push service hooks. Sent reports are read back as lines of the site's reports.log, while unsent
 * ones stay in the app's files directory as session_open files plus a session_download record.
 * restart() ends the app, waits for the Session Sender thread to exit and serves a fresh site, so
 * the next start's sends are all the new log shows. The Flurry, Crittercism and PushService
 * classes used here expose static fields that the tests reset and read.
 */
package com.cyvotia.app338679;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Instrumentation;

import com.crittercism.app.Crittercism;
import com.cyvotia.app338679.activity.MainActivity;
import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.urbanairship.SafePushService;
import com.flurry.android.FlurryAgent;
import com.urbanairship.push.PushService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowInstrumentation;

/** J19 session reports, J20 analytics and crash reporting, push service start. */
public class ReportTest extends HostedTest {

    // MD5("SESSION_KEY_SALT" + device id + app id), upper-case hex
    private static final String QUERY = "?udid=356938035643809&app=338679&build=1&k=5020798D885CFC752167EDE70153EDEB";
    /**
     * Expected request paths of the new-user and session-open reports as the host logs them.
     */
    private static final String NEW_USER = "/analytics/log_application_new_user" + QUERY;
    private static final String OPEN = "/analytics/log_application_session" + QUERY;


    private List<String> reports() throws Exception {
        File log = new File(site, "reports.log");
        // A missing log means nothing was sent yet, read as an empty list rather than an error.
        return log.exists() ? Files.readAllLines(log.toPath()) : Collections.emptyList();
    }

    private static List<String> openFiles(File dir) {
        // Each unsent session open is a file whose name starts with session_open.
        return Arrays.stream(dir.list()).filter(n -> n.startsWith("session_open")).toList();
    }

    private static String downloadRecord(File dir) throws Exception {
        return new String(Files.readAllBytes(new File(dir, "session_download").toPath()));
    }

    private void waitForAllSent(File dir, String... expected) throws Exception {
        // Waits until no open files remain, then compares the whole log, so both order and count
        // of sends matter.
        AppHost.waitFor("the open reports sent", () -> openFiles(dir).isEmpty());
        assertEquals(Arrays.asList(expected), reports());
    }

    private void restart() throws Exception {
        AppHost.end();
        // The sender thread from the ended run must be gone before the fresh site is served, so
        // its sends cannot show up in the new log.
        AppHost.waitFor("the sender to stop", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("Session Sender")));
        site = AppHost.serveSite();
    }

    @Test
    public void newUserIsReportedOnceAndAnOpenOnEachStart() throws Exception {
        File dir = AppHost.start().getFilesDir();
        // The first start sends the new-user report, then the open.
        waitForAllSent(dir, NEW_USER, OPEN);
        restart();
        AppHost.start();
        waitForAllSent(dir, OPEN);
    }

    @Test
    public void unsentReportsStayOnDiskAndAreSentAfterARestart() throws Exception {
        // With the server down every send fails, so reports pile up on disk.
        AppHost.stopServer();
        MainActivity main = AppHost.start();
        Instrumentation host = ShadowInstrumentation.getInstrumentation();
        host.callActivityOnPause(main);
        host.callActivityOnResume(main);
        File dir = main.getFilesDir();
        restart();
        // Pausing and resuming did not add a second open file; only one unsent open is kept.
        assertEquals(1, openFiles(dir).size());
        // The download record lacks the encoded sent entry while nothing has been sent.
        assertFalse(downloadRecord(dir).contains("c2VudA=="));
        AppHost.start();
        // The next start sends the stored open first, then the new user and this start's open.
        waitForAllSent(dir, OPEN, NEW_USER, OPEN);
        assertTrue(downloadRecord(dir).contains("c2VudA==:dHJ1ZQ=="));
    }

    @Test
    public void flurrySessionFollowsTheScreenAndGetsTheSessionEventAndErrors() throws Exception {
        // Cleared so the checks below see only this test's errors.
        FlurryAgent.lastErrorId = null;
        MainActivity main = AppHost.start();
        assertTrue(FlurryAgent.sessionOpen);
        assertEquals("STUB_FLURRY_ID", FlurryAgent.sessionId);
        assertEquals("SESSION", FlurryAgent.lastEventId);
        // The session event carries ids and names taken from the loaded config.
        assertEquals(Map.of("APP_ID", "338679", "BUILD_ID", "1", "USER_ID", "demo",
                "Display name", "CyvoTia Demo (live)", "Revision", "1.0"), FlurryAgent.lastEventParams);
        assertEquals(Arrays.asList("stub-crittercism-app", "stub-crittercism-key", "stub-crittercism-secret"),
                Arrays.asList(Crittercism.appId, Crittercism.clientId, Crittercism.clientSecret));
        assertEquals("338679", Crittercism.metadata.getString("APP_ID"));
        assertEquals("CyvoTia Demo (live)", Crittercism.metadata.getString("Display name"));

        ErrorLogger.reportException(new IllegalStateException("broken"));
        assertEquals("broken", FlurryAgent.lastErrorId);
        assertEquals("IllegalStateException", FlurryAgent.lastErrorClass);
        // The reported message is capped at 255 characters and this one reaches the cap.
        assertEquals(255, FlurryAgent.lastErrorMessage.length());
        ErrorLogger.reportException(new NullPointerException());
        // With no exception message, the class's simple name is used as the error id.
        assertEquals("NullPointerException", FlurryAgent.lastErrorId);

        // Stopping the activity closes the session, after which errors are no longer passed on.
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(main);
        assertFalse(FlurryAgent.sessionOpen);
        FlurryAgent.lastErrorId = null;
        ErrorLogger.reportException(new IllegalStateException("after"));
        assertEquals(null, FlurryAgent.lastErrorId);
    }

    @Test
    public void pushServiceStartsOnlyWithUrbanAirshipKeyAndSecret() throws Exception {
        replaceInSite("config/remote.json", "\"socialize_enabled\"", "\"urbanairship_app_key\": \"key1\", \"socialize_enabled\"");
        PushService.lastStartId = 0;
        ServiceController<SafePushService> service = Robolectric.buildService(SafePushService.class).create();
        service.startCommand(0, 1);
        // With only the key set, the start id stays 0, so PushService was not started.
        assertEquals(0, PushService.lastStartId);

        Application app = RuntimeEnvironment.getApplication();
        replaceInSite("config/remote.json", "\"key1\",", "\"key1\", \"urbanairship_app_secret\": \"secret1\",");
        // The cached config and loaded module are dropped so the next start reads the site's
        // config with the secret; otherwise the cached copy would still be used.
        new File(app.getFilesDir(), "config.json").delete();
        ServiceManager.getInstance().getConfigModule().onDestroy(app);
        service.startCommand(0, 2);
        // With key and secret the start id 2 reaches PushService.
        assertEquals(2, PushService.lastStartId);
    }
}
