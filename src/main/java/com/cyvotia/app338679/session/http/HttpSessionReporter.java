/*
 * Reports a session to a remote analytics server with an HTTP GET and tells the caller whether the
 * session was accepted. buildUrls reads the app config and builds two URLs, one for DOWNLOAD
 * sessions and one for all others. It disables reporting instead when the session.enabled property
 * is false or the host is blank. handle uses the URLs buildUrls last set and returns false only on
 * a non-200 status, so the caller can keep the session. While disabled, handle returns true
 * without making a request, and request exceptions propagate to the caller.
 */
package com.cyvotia.app338679.session.http;

import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.config.AppConfig;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.util.Md5Util;
import com.cyvotia.app338679.util.StringUtil;
import com.cyvotia.app338679.session.Session;
import com.cyvotia.app338679.session.SessionHandler;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;

public final class HttpSessionReporter implements SessionHandler {
    private boolean enabled = true;
    private String downloadUrl;
    private String sessionUrl;

    public final void buildUrls() {
        AppConfig config = ServiceManager.getInstance().getConfigModule().getConfig();

        if(ServiceManager.getInstance().getConfigModule().getProperties().getBooleanProperty("session.enabled") && !StringUtil.isBlankOrNull(config.getHost())) {
            String udid = config.getDeviceId();
            int app = config.getAppId();
            String build = config.getBuildId();
            // The k value is the uppercase MD5 hex of the fixed salt string, the device id and the
            // app id joined in that order. The build id is not part of it, and both URLs carry the
            // same key.
            String key = Md5Util.md5Hex("SESSION_KEY_SALT" + udid + app).toUpperCase();

            // The path comes from the download.url.root property or its default, followed by the
            // query udid, app, build and k. sessionUrl below differs only in its path property.
            downloadUrl = new StringBuilder(64)
                .append(config.getHost())
                .append(ServiceManager.getInstance().getConfigModule().getProperties().getPropertyOrDefault("download.url.root", "/analytics/log_application_new_user"))
                .append("?")
                .append("udid=").append(udid)
                .append("&app=").append(app)
                .append("&build=").append(build)
                .append("&k=").append(key)
            .toString();
            sessionUrl = new StringBuilder(64)
                .append(config.getHost())
                .append(ServiceManager.getInstance().getConfigModule().getProperties().getPropertyOrDefault("session.url.root", "/analytics/log_application_session"))
                .append("?")
                .append("udid=").append(udid)
                .append("&app=").append(app)
                .append("&build=").append(build)
                .append("&k=").append(key)
            .toString();
        } else {
            // Nothing in this class sets enabled back to true, so from here on every handle call
            // returns true without a request.
            enabled = false;
        }
    }

    @Override
    public final boolean handle(Session session) throws IOException {
        if(enabled) {
            DefaultHttpClient httpClient = null;
            try {
                httpClient = new DefaultHttpClient();
                String url = sessionUrl;

                switch(session.getType()) {
                    case DOWNLOAD: url = downloadUrl; break;
                }

                //the query string carries the device id and key, so it is left out of the log
                int queryStart = url == null ? -1 : url.indexOf('?');
                DeviceInfoModule.getLogger().debug("Calling session api [" + (queryStart < 0 ? url : url.substring(0, queryStart)) + "]");
                HttpResponse response = httpClient.execute(new HttpGet(url));
                int responseCode = response.getStatusLine().getStatusCode();

                if(responseCode != 200) {
                    DeviceInfoModule.getLogger().warn("Session api responded with [" + responseCode + "].  Session will be queued");
                    return false;
                }
            } finally {
                // Runs whether execute returned or threw, releasing the client's connections; each
                // call builds a new client.
                httpClient.getConnectionManager().shutdown();
            }
        }

        return true;
    }
}
