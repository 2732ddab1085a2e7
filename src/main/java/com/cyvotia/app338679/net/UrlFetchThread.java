/*
 * Opens one URL through URLConnection on its own thread and fills the DownloadResult for
 * UrlDownloader.fetch. It sets the success code with the stream, or a failure code from the
 * exception caught, then releases the latch.
 */
package com.cyvotia.app338679.net;

import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.modules.DeviceInfoModule;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.CountDownLatch;

import org.apache.http.conn.ConnectTimeoutException;

final class UrlFetchThread extends Thread {

	final UrlDownloader owner;
	final String urlStr;
	final DownloadResult result;
	final CountDownLatch countDownLatch;

	UrlFetchThread(UrlDownloader owner, String urlStr, DownloadResult result, CountDownLatch countDownLatch) {
		this.owner = owner;
		this.urlStr = urlStr;
		this.result = result;
		this.countDownLatch = countDownLatch;
	}

	@Override
	public final void run() {
		try {
		    DeviceInfoModule.getLogger().info("Opening URL [" + urlStr + "]");
			// Throws MalformedURLException for a string with no known protocol.
			URL url = new URL(urlStr);
			// The length is not read, so result.length stays -1 and progress is shown in
			// kilobytes.
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(owner.connectTimeout);
			connection.setReadTimeout(owner.readTimeout);
			// Connection and response failures surface here as exceptions, so status is set to
			// success only once a stream exists.
			result.stream = connection.getInputStream();
			result.status = 16777217;
		} catch (MalformedURLException mue) {
            ErrorLogger.logDebug("Invalid URL " + urlStr, mue);
		    result.status = 268439553;
		} catch (ConnectTimeoutException cte) {
            ErrorLogger.logDebug("Connection timeout " + urlStr, cte);
            result.status = 268439552;
        } catch (FileNotFoundException fnf) {
            ErrorLogger.logDebug("Resource not found " + urlStr, fnf);
            result.status = 268435457;
		} catch (IOException ioe) {
		    ErrorLogger.logDebug("Connection failure " + urlStr, ioe);
            result.status = 268435473;
		} finally {
            // Counted down on every exit, so fetch stops waiting at once.
            countDownLatch.countDown();
        }
	}
}
