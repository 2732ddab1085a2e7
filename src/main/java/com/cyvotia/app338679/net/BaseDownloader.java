/*
 * Copies a downloaded body into a caller's output stream; subclasses only implement fetch, which
 * opens the connection. downloadTo checks fetch's status, then reads the stream in bufferSize
 * chunks. It reports progress to an optional listener, stops once more than maxSize bytes have
 * arrived, and returns an int status code.
 */
package com.cyvotia.app338679.net;

import android.content.Context;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.listener.MessageListener;
import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.modules.DeviceInfoModule;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class BaseDownloader implements Downloader {
	protected Context context;

	/**
	 * Default cap of 5 MiB, which is 5,242,880 bytes; zero or less turns off the check in the copy
	 * loop.
	 */
	private long maxSize = 5 * 1024 * 1024;
	/**
	 * Sizes both the BufferedInputStream and the read buffer.
	 */
	private int bufferSize = 4 * 1024;

	private final NumberFormat percentFormat = new DecimalFormat("##0");
	private final NumberFormat sizeFormat = new DecimalFormat("##,##0KB");

	public BaseDownloader(Context context) {
		this.context = context;
	}

	public final int downloadTo(String urlStr, OutputStream outputStream, MessageListener listener) {
		InputStream responseStream = null;

		try {
			// Only a status with the success bit on and the failure bit off goes on. For example,
			// 16777217 & 0x11000000 gives 16777216 and passes, while 268435457 or a status of 0 is
			// reported and returned without reading any stream.
			DownloadResult result = fetch(urlStr, listener);

			// status codes: 0x01000000 marks success, 0x10000000 marks failure
			if ((result.status & 0x11000000) != 16777216) {
				if (null != listener) {
					listener.onMessage(context.getString(R.string.net_error));
				}
				return result.status;
			}

			responseStream = result.stream;

			if (null != listener) {
				listener.onMessage(context.getString(R.string.net_downloading));
			}
			int status = 16777217;
			InputStream bufferedResponseStream = new BufferedInputStream(responseStream, bufferSize);
			byte[] buffer = new byte[bufferSize];
			int count = 0;
			long total = 0;
			long expected = result.length;
			while ((count = bufferedResponseStream.read(buffer, 0, buffer.length)) >= 0) {
				if (count == 0) {
					continue;
				}

				DeviceInfoModule.getLogger().debug("Read [" + count + "] bytes");

				total += count;

				if (null != listener) {
					if (expected > 0) {
						// With a known length, 2,621,440 of 5,242,880 bytes shows 50%; with no
						// length, 2048 bytes shows 2KB.
						listener.onMessage(context.getString(R.string.net_downloading) + percentFormat.format(((float) total / (float) expected) * 100) + "%");
					} else {
						listener.onMessage(context.getString(R.string.net_downloading) + sizeFormat.format(total / (float) 1024));
					}
				}

				// too big
				if ((maxSize > 0) && (total > maxSize)) {
					// The chunk that crosses the cap is not written. With 4 KB reads and the 5 MiB
					// cap, the 1,281st read takes total to 5,246,976 and breaks, leaving 5,242,880
					// bytes written.
					status = 268439568;
					break;
				}

				DeviceInfoModule.getLogger().debug("Writing [" + count + "] bytes");
				outputStream.write(buffer, 0, count);
			}
			outputStream.flush();
			return status;
		} catch (IOException ioe) {
			ErrorLogger.reportException(ioe);
			return 268435473;
		} finally {
			// Only the stream fetch handed over is closed; outputStream stays open for the caller.
			if (null != responseStream) {
				try {
					responseStream.close();
				} catch (IOException ioe) {
					ErrorLogger.reportException(ioe);
				}
			}
		}
	}

	public abstract DownloadResult fetch(String urlStr, MessageListener listener);

	public final long getMaxSize() {
		return maxSize;
	}

	public final void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
	}
}
