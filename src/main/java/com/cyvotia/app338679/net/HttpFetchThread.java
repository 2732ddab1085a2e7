/*
 * Runs one HTTP GET off the caller's thread and fills the shared DownloadResult for
 * HttpDownloader.fetch. It maps the reply to a status code: a 200 within the size limit hands over
 * the open body stream and its length, while other replies and exceptions set a failure code. The
 * latch is released last, so the waiting fetch sees the finished result.
 */
package com.cyvotia.app338679.net;

import android.net.Proxy;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.listener.MessageListener;
import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

final class HttpFetchThread extends Thread {

	final HttpDownloader owner;
	final String urlStr;
	final MessageListener listener;
	/**
	 * Written by this thread and read by fetch after the latch opens.
	 */
	final DownloadResult result;
	final CountDownLatch countDownLatch;

	HttpFetchThread(HttpDownloader owner, String urlStr, MessageListener listener, DownloadResult result, CountDownLatch countDownLatch) {
		this.owner = owner;
		this.urlStr = urlStr;
		this.listener = listener;
		this.result = result;
		this.countDownLatch = countDownLatch;
	}

	@Override
	public final void run() {
		try {
			// Uses the pool built by HttpDownloader.init, so init must have run first.
			HttpClient httpClient = new DefaultHttpClient(HttpDownloader.connManager, owner.params.copy());

			// The system proxy is used only when one is set; otherwise the connection goes direct.
			// It goes into this fetch's copy of the params, so later and concurrent fetches don't keep it.
			String proxy = Proxy.getDefaultHost();
			if (!StringUtil.isEmpty(proxy)) {
			    HttpHost proxyHost = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());

			    DeviceInfoModule.getLogger().info("Using http proxy [" + proxyHost.getHostName() + ":" + proxyHost.getPort() + "]");
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
			}

			HttpGet get = new HttpGet(urlStr);

			if (null != listener) {
				listener.onMessage(owner.context.getString(R.string.net_connecting));
			}

			DeviceInfoModule.getLogger().debug(getClass().getSimpleName() + " Executing http get [" + urlStr + "]");
			// Asks for RSS, RDF or Atom feeds.
			get.addHeader("Accept", "application/rss+xml,application/rdf+xml,application/atom+xml");

			HttpResponse response = httpClient.execute(get);

			int status = response.getStatusLine().getStatusCode();
			DeviceInfoModule.getLogger().debug("Got http response [" + status + "]");

			if (status == HttpStatus.SC_OK) {
				long length = response.getEntity().getContentLength();
				
				// An unknown length is -1 and passes. For example, 6,000,000 against the 5,242,880
				// default gives the too-big code, which downloadTo returns and FallbackDownloader
				// does not fall back on.
				if (length > owner.getMaxSize()) {
				    result.status = 268439568;
                } else {
                    result.status = 16777217;
                    // Lets downloadTo show percent progress.
                    result.length = length;
                    result.stream = response.getEntity().getContent();
                }
            } else if (status == HttpStatus.SC_NOT_FOUND) {
                // Same code as the FileNotFoundException catch below, so a 404 and a missing
                // resource are reported alike.
                result.status = 268435457;
            } else {
                // Any other reply code gets the general failure code, the same one
                // FallbackDownloader sets when the primary throws.
                result.status = 268435712;
            }
            // A response whose body is not handed on gives its connection back to the pool.
            if (result.stream == null) {
                get.abort();
            }
		} catch (OutOfMemoryError oome) {
            // OutOfMemoryError is not an IOException, so it needs its own catch; its code is the
            // other one FallbackDownloader does not fall back on.
            result.status = 268435472;
            ErrorLogger.logDebug("Out of memory loading image from " + urlStr, oome);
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
            // In finally, so fetch wakes on every exit; an unchecked exception can leave status at
            // 0, which downloadTo treats as a failure.
            countDownLatch.countDown();
        }
	}
}
