/*
 * Carries fetch's status code, body stream and content length (-1 when unknown) to downloadTo.
 */
package com.cyvotia.app338679.net;

import java.io.InputStream;

public final class DownloadResult {
	public int status;
	public InputStream stream;
	public long length = -1;
}
