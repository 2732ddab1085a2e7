package com.cyvotia.app338679.net;

import android.content.Context;

import com.cyvotia.app338679.listener.MessageListener;
import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.modules.DeviceInfoModule;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Tries primary first and repeats the request on fallback when primary fails with any code except
 * too big or out of memory.
 */
public final class FallbackDownloader implements Downloader {

	private Downloader primary;
	private Downloader fallback;	
	
	public FallbackDownloader(Downloader primary, Downloader fallback) {
		this.primary = primary;
		this.fallback = fallback;
	}
	
	public final int downloadTo(String urlStr, OutputStream outputStream,
			MessageListener listener) {
		int status;
		try {
			status = primary.downloadTo(urlStr, outputStream, listener);
		} catch (Exception e) {
			ErrorLogger.reportException(e);
			// An exception from primary becomes the general failure 0x10000100, so it still
			// triggers the fallback.
			status = 268435712;
		}
		
		// fall back on any failure except too big and out of memory
        if (((status & 0x11000000) == 268435456) && (status != 268439568) && (status != 268435472)) {
        	// Only codes with the failure bit set switch over; a status with neither bit, such as
        	// 0, is returned as is. What primary wrote before it failed is dropped from a memory
        	// buffer, so the fallback's body is not appended to it.
        	DeviceInfoModule.getLogger().warn("Primary downloader [" + primary.getClass().getSimpleName() + "] failed, falling back to [" + fallback.getClass().getSimpleName() + "]");
        	if (outputStream instanceof ByteArrayOutputStream) {
        		((ByteArrayOutputStream) outputStream).reset();
        	}
        	status = this.fallback.downloadTo(urlStr, outputStream, listener);
        }

		return status;
	}

	public final DownloadResult fetch(String urlStr, MessageListener listener) {
		DownloadResult result = new DownloadResult();
		// Starts as the general failure, so an exception from primary.fetch leads to the fallback.
		// Exceptions from the fallback are not caught here.
		result.status = 268435712;
		try {
			result = primary.fetch(urlStr, listener);
		} catch (Exception e) {
			ErrorLogger.reportException(e);
		}

		if (((result.status & 0x11000000) == 268435456) && (result.status != 268439568) && (result.status != 268435472)) {
			DeviceInfoModule.getLogger().warn("Primary downloader [" + primary.getClass().getSimpleName() + "] failed, falling back to [" + fallback.getClass().getSimpleName() + "]");
			result = fallback.fetch(urlStr, listener);
		}

		return result;
	}

	/**
	 * Both delegates are set up and torn down together, primary first.
	 */
	public final void init(Context context) {
		primary.init(context);
		fallback.init(context);
	}

	public final void destroy(Context context) {
		primary.destroy(context);
		fallback.destroy(context);
	}
}
