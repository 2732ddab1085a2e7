/*
 * Downloads a URL fully into memory with a Downloader and records the returned code in a status
 * made by createStatus. The buffered bytes go to the subclass's parse only when that code passes a
 * bit mask check. Parse failures overwrite the status with codes chosen by exception type, and the
 * status is returned whenever load does not throw.
 */
package com.cyvotia.app338679.net;

import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.listener.ResultListener;
import com.cyvotia.app338679.logging.ErrorLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class Loader {

	private Downloader downloader;

	public Loader( Downloader downloader ) {
		this.downloader = downloader;
	}

	public final Status load( UrlSource source, ResultListener listener ) {
	
		Status containerStatus = createStatus();
		String urlString = source.getUrl();
		
		OutputStream os = new ByteArrayOutputStream();
		byte[] data;
		
		try {
			DeviceInfoModule.getLogger().info("Writing data to memory buffer");
			// If downloadTo throws, the buffer is still closed but the exception leaves load and
			// nothing is parsed.
			containerStatus.setStatus(downloader.downloadTo(urlString, os, listener));
			
			data = ((ByteArrayOutputStream)os).toByteArray();
			
			DeviceInfoModule.getLogger().info("Data written to memory buffer");
		} finally {
			try {
				os.close();
			} catch (IOException e) {
				ErrorLogger.reportException(e);
			}
		}
		
		// only parse the buffered data when the download status allows it
		if ((containerStatus.getStatus() & 0x11000000) == 16777216) {
			// The stream reads the completed buffer, so parsing starts only after the whole
			// download has arrived.
			InputStream is = new ByteArrayInputStream(data);
			try {
				try {
					// parse the downloaded data
					parse( containerStatus, source, is );
				} catch ( SAXException e ) {
					// SAX and DOM errors share one code, configuration errors get another, and any
					// other exception is logged with the URL and gets a third.
					containerStatus.setStatus(268435729);
					ErrorLogger.reportException( e );
				} catch ( DOMException e ) {
					containerStatus.setStatus(268435729);
					ErrorLogger.reportException( e );
				} catch ( ParserConfigurationException e ) {
					containerStatus.setStatus(268439569);
					ErrorLogger.reportException( e );
				} catch( Exception e ) {
					ErrorLogger.logException("Connection failure " + source.getUrl(), e);
					containerStatus.setStatus(268435473);
				}
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					ErrorLogger.reportException(e);
				}
			}
		}

		return containerStatus;
	}

	public abstract Status createStatus();

	public abstract void parse( Status status, UrlSource source, InputStream is ) throws SAXException, ParserConfigurationException;

}
