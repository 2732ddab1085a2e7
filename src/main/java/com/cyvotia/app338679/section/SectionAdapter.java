/*
 * Supplies list rows for the configured modules. The constructor copies the config's module map
 * values into a list once. Each row shows a module's name and, when the module names an icon, a
 * bitmap loaded from the tabbar_images asset folder. Row views are recycled, with their subviews
 * cached in a ViewHolder stored as the view's tag.
 */
package com.cyvotia.app338679.section;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.config.AppConfig;
import com.cyvotia.app338679.config.ConfigModule;
import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.ui.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SectionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List entries;
	private Activity activity;
	
	public SectionAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		AppConfig settings = ServiceManager.getInstance().getConfigModule().getConfig();
		Map map = settings.getModules();
		// The copy is taken once, so later config changes are not shown. SectionClickListener
		// copies the same map's values the same way, so a position means the same module in both
		// while the map's order is unchanged.
		entries = new ArrayList(map.values());
	}

	@Override
	public final int getCount() {
		return entries.size();
	}

	@Override
	public final Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			// Inflated with a null parent, so the layout root's own layout parameters are not
			// applied against the list.
			convertView = inflater.inflate(R.layout.section_entry, null);

			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.sectionIcon);
			holder.title = (TextView) convertView.findViewById(R.id.sectionName);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ConfigModule module = (ConfigModule) entries.get(position);
		holder.title.setText(module.getName());

		// set icon
		if (module.getIconName() != null) {
			AssetManager assets = this.activity.getAssets();
			InputStream is = null;
			try {
				is = assets.open("tabbar_images/" + module.getIconName());
				// An asset that cannot be decoded gives a null bitmap, which clears the image.
				Bitmap bm = BitmapFactory.decodeStream(is);
				holder.imageView.setImageBitmap(bm);
			} catch (IOException e) {
				// A missing icon asset is reported, and the row still shows its title.
				ErrorLogger.reportException(e);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException ignore) {
						ErrorLogger.reportException(ignore);
					}
				}
			}
		}

		convertView.setTag(holder);

		return convertView;
	}
}
