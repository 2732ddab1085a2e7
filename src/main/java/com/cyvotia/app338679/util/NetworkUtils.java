/*
 * Static helpers that read the airplane-mode setting, check the active network and test for 2xx
 * status codes. They also build an Apache HttpClient over an empty key store, with a connection
 * manager that several threads can share.
 */
package com.cyvotia.app338679.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.security.KeyStore;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Connectivity checks, HTTP status codes and the HTTP client that login and message posting use.
 */
public final class NetworkUtils {

    public static final boolean isAirplaneModeOn(final Context ctx) {
        // Settings.Global needs API 17; when the setting is absent the default 0 reads as off.
        return Settings.Global.getInt(ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * True when the active network is connected.
     */
    public static final boolean isNetworkAvailable(final Context ctx) {
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager, like a missing active network, gives false.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static final boolean isSuccessStatusCode(final int statusCode) {
        // Example: 204 is true, while 199 and 300 are false, so a redirect counts as a failure.
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * A client whose https scheme goes through TrustAllSocketFactory.
     */
    public static final HttpClient createHttpClient() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and password creates an empty store, which is then passed
            // to TrustAllSocketFactory.
            trustStore.load(null, null);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", new TrustAllSocketFactory(trustStore), 443));

            HttpParams params = new BasicHttpParams();
            // ThreadSafeClientConnManager lets one client serve several threads at once; the same
            // params go to the manager and the client.
            return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
        } catch (Exception e) {
            // Any setup failure, such as an unknown key store type, surfaces as an unchecked
            // exception, so callers need no try block.
            throw new IllegalStateException("Could not create the HTTP client", e);
        }
    }
}
