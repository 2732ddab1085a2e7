/*
 * Gives each subclass test its own site directory from AppHost.serveSite() before it runs and
 * calls AppHost.end() after it. Because the application loads lazily, site edits made early in a
 * test take effect when the app first starts.
 */
package com.cyvotia.app338679;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Tests of the app on its host against the stub server: each test gets a fresh copy of the site,
 * which it may change before the app starts (the app is created when the test first starts it),
 * and the app is ended after it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class HostedTest {

    protected File site;

    @Before
    public void serve() throws Exception {
        site = AppHost.serveSite();
    }

    @After
    public void end() throws Exception {
        AppHost.end();
    }

    /** Replaces text in a file of the served site, such as config/remote.json, the live config. */
    protected void replaceInSite(String file, String from, String to) throws Exception {
        File f = new File(site, file);
        String text = new String(Files.readAllBytes(f.toPath()));
        // Fails the test if the text is absent, since String.replace would otherwise leave the
        // file unchanged and the test would run on the old config.
        assertTrue(file + " holds " + from, text.contains(from));
        Files.write(f.toPath(), text.replace(from, to).getBytes());
    }
}
