package com.cyvotia.app338679.activity;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.util.ErrorDialog;
import com.cyvotia.app338679.url.UrlHandler;

/**
 * Handle a regular old link
 */
final class UrlLinkCallback implements UrlHandler
{
	final WebViewActivity activity;
	
	UrlLinkCallback(WebViewActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Opens an ordinary link through the activity's link handler.
	 */
	@Override
	public final void handle(String url)
	{
		// A false result means the link could not be opened, so the user gets an error dialog
		// instead.
		if (!activity.linkHandler.launch(activity, url))
		{
			// Show an alert that it couldn't happen
			ErrorDialog.show(activity, activity.getString(R.string.url_link_error_message));
		}
	}
}
