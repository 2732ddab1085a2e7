/*
 * Header colors and header image flag for the app's title bar. They are filled by
 * ConfigParser.parseTheme and applied by applyHeader to the current activity. The field
 * initialisers are the colors used when nothing is set.
 */
package com.cyvotia.app338679.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app338679.R;

public final class HeaderTheme {

	private int headerBgColor = Color.WHITE;
	private int sectionHeaderBgColor = Color.WHITE;
	private int headerTitleBgColor = Color.BLACK;
	private int rowDescColor = Color.BLACK;
	private int rowTitleColor = Color.BLACK;
	/**
	 * Holds either this hex default or the "rgb(r,g,b)" text written by the parser, so readers
	 * must accept both forms.
	 */
	private String colorValue = "#000000";
	// true if header_image has a value
	private boolean hasHeaderImage = false;
	private String headerImage;

	
	public final void setHeaderBgColor(int headerBgColor) {
		this.headerBgColor = headerBgColor;
	}

	
	public final void setSectionHeaderBgColor(int sectionHeaderBgColor) {
		this.sectionHeaderBgColor = sectionHeaderBgColor;
	}

	
	public final void setHeaderTitleBgColor(int headerTitleBgColor) {
		this.headerTitleBgColor = headerTitleBgColor;
	}

	
	public final int getRowDescColor() {
		return rowDescColor;
	}

	
	public final void setRowDescColor(int rowDescColor) {
		this.rowDescColor = rowDescColor;
	}

	
	public final int getRowTitleColor() {
		return rowTitleColor;
	}

	
	public final void setRowTitleColor(int rowTitleColor) {
		this.rowTitleColor = rowTitleColor;
	}

	
	public final String getColorValue() {
		return colorValue;
	}


	public final void setColorValue(String colorValue) {
		this.colorValue = colorValue;
	}


	public final void setHasHeaderImage(boolean hasHeaderImage) {
		this.hasHeaderImage = hasHeaderImage;
	}
	

	public final void setHeaderImage(String headerImage) {
		this.headerImage = headerImage;
	}
	
	
	/**
	 * The activity's layout must contain titletext and titleimage, since a missing view makes the
	 * first setVisibility call throw. Landscape is checked first and overrides the header image
	 * setting.
	 */
	public final void applyHeader(Activity activity, String title) {
		TextView titleView = (TextView) activity.findViewById(R.id.titletext);
		ImageView titleImageView = (ImageView) activity.findViewById(R.id.titleimage);
		boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		if (isLandscape) { // hide the header and go fullscreen in landscape mode
			titleImageView.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);

			activity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN
			);
		} else if (this.hasHeaderImage) {
			titleView.setVisibility(View.GONE);
			// Shows the packaged header drawable; the configured headerImage text only decides,
			// through hasHeaderImage, whether this branch runs.
			titleImageView.setImageResource(R.drawable.header);
			titleImageView.setVisibility(View.VISIBLE);
		} else {						
			titleImageView.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);

			titleView.setText(title);
			// headerBgColor is used only in this text-title mode.
			titleView.setBackgroundColor(this.headerBgColor);
		}
	}

}
