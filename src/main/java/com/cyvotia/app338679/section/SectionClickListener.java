/*
 * Handles taps on the section list. It closes the sliding drawer if the activity has one and
 * requests an ad into the supplied ad view if there is one. It then opens the tapped module
 * through the action module, using a view id chosen from the module's type.
 */
package com.cyvotia.app338679.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.activity.BaseActivity;
import com.cyvotia.app338679.config.AppConfig;
import com.cyvotia.app338679.config.ConfigModule;
import com.cyvotia.app338679.modules.ViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SectionClickListener implements AdapterView.OnItemClickListener {
	protected Activity activity;

	private View adView;
	private List entries;
	
	public SectionClickListener(Activity activity, View adView) {
		this.activity = activity;
		AppConfig settings = ServiceManager.getInstance().getConfigModule().getConfig();
		Map map = settings.getModules();
		// Built from the same config module map as SectionAdapter, so a tapped position maps to
		// the module shown in that row.
		entries = new ArrayList(map.values());
		this.adView = adView;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		SlidingDrawer slider = (SlidingDrawer) activity.findViewById(R.id.slider);
		if(slider != null)
			slider.close();

		if (adView != null) {
			ServiceManager.getInstance().getAdManager().loadAd(adView, null);
		}

		openEntry((ConfigModule) entries.get(position), position);
	}
	
	/**
	 * Subclasses may override this. The activity must be a BaseActivity, or the cast throws
	 * ClassCastException.
	 */
	protected void openEntry(ConfigModule config, int position) {
		int view = ViewManager.viewIdFor(config.getType());
		ServiceManager.getInstance().getActionModule().open((BaseActivity)activity, config.getUrl(), config.getName(), view);
	}
}
