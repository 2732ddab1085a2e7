/*
 * Drives the app from the test side. serveSite copies stubs/site into a new temp folder and
 * restarts the stub server on it. launch and follow build activities from the launcher and from
 * whatever intents the app started. waitFor runs the main looper between checks, so results posted
 * from background threads reach the screens. end drains the AsyncTask pool, then stops the server
 * and destroys each module and finally the ServiceManager, so it must come after every screen a
 * test still needs. The server and the copied folder are static and shared by every test in the
 * JVM, and each serveSite call replaces both.
 */
package com.cyvotia.app338679;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.cyvotia.app338679.activity.SplashActivity;
import stubs.StubServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of a run: starts the launcher, runs the main looper while the app's threads work,
 * and follows the activities the app starts. Also keeps the stub server (port 18679, as the
 * bundled config names it) serving a fresh copy of stubs/site for each test.
 */
public final class AppHost {

    /**
     * Null before the first serveSite and after stopServer; serveSite stops the previous instance
     * before starting another on the same port.
     */
    private static StubServer server;
    private static File site;

    /** A fresh copy of stubs/site served on 18679; returns the folder, which a test may change. */
    public static File serveSite() throws IOException {
        if (server != null) {
            server.stop();
        }
        // Each call makes a new temp folder, so edits a test made to the last copy never carry
        // into the next one.
        site = Files.createTempDirectory("site").toFile();
        Path from = new File("stubs/site").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            // Files.walk yields a directory before its contents, so each folder exists before
            // files are copied into it; relativizing against stubs/site and resolving against the
            // temp folder mirrors the tree.
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path to = site.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        server = StubServer.start(18679, site);
        return site;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Ends the run as the end of the process would: the app's background tasks finish and what they
     * report reaches the screens, then every started module is released.
     */
    public static void end() throws Exception {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // A one-element array so the lambda can update the count of idle polls in a row; any busy
        // poll resets it, so active counts 0,0,1,0,0,0 finish only at the sixth poll.
        int[] idlePolls = {0};
        // idle through a few polls in a row, as a load queue hands its next task on between them
        waitFor("the app's background tasks", () -> (idlePolls[0] = tasks.getActiveCount() == 0 ? idlePolls[0] + 1 : 0) == 3);
        // Stopped only after the pool is idle, so no task loses the server in the middle of a
        // request.
        stopServer();
        ServiceManager manager = ServiceManager.getInstance();
        Field[] fields = ServiceManager.class.getFields();
        // Walks the public fields of ServiceManager from the last one getFields returns to the
        // first; each static one ending in _ID is read as an int module id, and that module gets
        // onDestroy with the application.
        for (int i = fields.length - 1; i >= 0; i--) {
            if (Modifier.isStatic(fields[i].getModifiers()) && fields[i].getName().endsWith("_ID")) {
                manager.getModule(fields[i].getInt(null)).onDestroy(RuntimeEnvironment.getApplication());
            }
        }
        // The manager is destroyed only after all of its modules.
        manager.onDestroy(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is ten seconds from the call; the check runs before the deadline test, so a
        // condition already true at the first poll never times out.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs queued main-looper work first, so results posted from background threads land
            // before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                // The short sleep gives background threads time between polls; an interrupt
                // becomes an unchecked exception, so callers need no throws clause.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Launches the launcher activity. */
    public static SplashActivity launch() {
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** The next activity the app starts, created and resumed; waits for the app to start one. */
    public static <T extends Activity> T follow(Class<T> type) {
        // An array cell lets the polling lambda hand the intent out.
        Intent[] next = new Intent[1];
        waitFor("a started " + type.getSimpleName(), () -> {
            // getNextStartedActivity consumes the intent, so each start is followed only once; if
            // another activity was started first, the class check below fails.
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null;
        });
        assertTrue("started " + next[0], next[0].getComponent().getClassName().equals(type.getName()));
        // Built from the app's own intent, so its extras reach the new activity.
        ActivityController<T> controller = Robolectric.buildActivity(type, next[0]);
        return controller.setup().get();
    }

    /** The launcher, followed to the main screen. */
    public static com.cyvotia.app338679.activity.MainActivity start() {
        launch();
        return follow(com.cyvotia.app338679.activity.MainActivity.class);
    }
}
