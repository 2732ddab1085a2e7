/*
 * Opens http, https and feed URLs with the Apache HTTP client. init builds params with timeouts
 * and a pooled, thread-safe connection manager that every HttpFetchThread uses. fetch starts one
 * such thread and waits up to 20 seconds for it to fill the DownloadResult, so init must run
 * before fetch.
 */
package com.cyvotia.app338679.net;

import android.content.Context;

import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.listener.MessageListener;
import com.cyvotia.app338679.logging.ErrorLogger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpDownloader extends BaseDownloader {

	/**
	 * Static, so the pool is shared by every HttpDownloader; each init replaces it, and destroy
	 * shuts down whichever one is current.
	 */
	static ThreadSafeClientConnManager connManager;
    HttpParams params;
	
	public HttpDownloader(Context context) {
		super(context);
	}

	public final void init(Context context) {
        params = new BasicHttpParams();        
        params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        
        // Both timeouts come from configuration in milliseconds and default to 10,000 when unset.
        int connectionTimeout = ServiceManager.getInstance().getConfigModule().getProperties().getIntProperty("net.connection.timeout", 10 * 1000);
        int socketTimeout = ServiceManager.getInstance().getConfigModule().getProperties().getIntProperty("net.data.timeout", 10 * 1000);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // Feed URLs are opened as plain HTTP on port 80.
        schemeRegistry.register(new Scheme("feed", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        connManager = new ThreadSafeClientConnManager(params, schemeRegistry);

        // These are set after the pool is built, but on the same params object that each fetch
        // thread copies, so every request gets them.
        HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
        HttpConnectionParams.setSoTimeout(params, socketTimeout);
	}

	public final void destroy(Context context) {
		if (null != connManager) {
			connManager.shutdown();
		}
	}

	public final DownloadResult fetch(String urlStr, MessageListener listener) {
		DownloadResult result = new DownloadResult();

		CountDownLatch countDownLatch = new CountDownLatch(1);

		new HttpFetchThread(this, urlStr, listener, result, countDownLatch).start();

		try {
			// The thread counts the latch down on every exit; if 20 seconds pass first, the
			// timeout code is set and the result is returned without waiting further.
			if (!countDownLatch.await(20, TimeUnit.SECONDS)) {
			    ErrorLogger.logDebug("Timeout waiting for data from " + urlStr, null);
                result.status = 268439552;
            }
		} catch (InterruptedException ie) {
            ErrorLogger.logDebug("Timeout waiting for data from " + urlStr, ie);
		    result.status = 268439552;
		}

		return result;
	}

}
