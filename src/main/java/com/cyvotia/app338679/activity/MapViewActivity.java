/*
 * Shows one location on a Google map with built-in zoom controls. onCreate parses the "long" and
 * "lat" string extras, stores them and converts them to a GeoPoint. It centres the map on that
 * point, zooms to a small span and adds a MarkerOverlay holding one item titled with the "caption"
 * extra. The find-address menu item reverse-geocodes the stored coordinates to at most one address
 * and opens it as a geo: search. A result for request code 9000 closes this screen. It extends
 * MapActivity, not BaseActivity, so the Socialize lifecycle hooks do not run here.
 */
package com.cyvotia.app338679.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.maps.MarkerOverlay;
import com.cyvotia.app338679.util.AddressFormatter;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity {
	
	private double longitude;
	private double latitude;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView; requesting a window feature after content is added
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.feed_map_view);
		MapView mv = (MapView) findViewById(R.id.feed_map_view);
		mv.setBuiltInZoomControls(true);
		
		String longStr = this.getIntent().getExtras().getString("long");
		String latStr = this.getIntent().getExtras().getString("lat");
		String caption = this.getIntent().getExtras().getString("caption");
		
		// A missing extra makes parseDouble throw NullPointerException and bad text throws
		// NumberFormatException; neither is caught in onCreate.
		longitude = Double.parseDouble(longStr);
		latitude = Double.parseDouble(latStr);
		//populate the map.
		Double lon = longitude*1e6;
		Double lat = latitude*1e6;
		// GeoPoint takes integer microdegrees: latitude 45.123456 becomes 45123456.0 and then
		// 45123456, with any digits past the sixth decimal truncated by intValue.
		GeoPoint point = new GeoPoint(lat.intValue(), lon.intValue());
		
		List<Overlay> mapOverlays = mv.getOverlays();
		Drawable marker=getResources().getDrawable(R.drawable.maps_icon);
		
		MarkerOverlay markerOverlay = new MarkerOverlay(marker);
		
		OverlayItem overlay = new OverlayItem(point, caption, caption);
		
		MapController mapController = mv.getController();
		mapController.animateTo(point);
		// zoom in to a small span around the point
		mapController.zoomToSpan(10000, 10000);

		markerOverlay.addItem(overlay);
		
		mapOverlays.add(markerOverlay);
	}

	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map.
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.map_context_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {

			case R.id.mnu_find_address:
				Geocoder gc = new Geocoder(this, Locale.getDefault());
				try {
					List<Address> addrs = null;
					// Asks for at most one match; a failed lookup throws IOException, which is
					// logged below.
					addrs = gc.getFromLocation(latitude, longitude, 1);
					if (addrs.size() > 0) {
						//found an address.  display it.
						String addrStr = AddressFormatter.format(addrs.get(0));
						// The 0,0 centre plus a q query asks the map app to search for the address
						// text instead.
						Uri location = Uri.parse("geo:0,0?q=" + addrStr);
						Intent mapLaunch = new Intent(Intent.ACTION_VIEW, location);
						startActivity(mapLaunch);
					}
				} catch (IOException e) {
					ErrorLogger.reportException(e);
				}
				
				
				// The item is consumed even when no address was found or the lookup failed.
				result = true;
				break;
			default:
				result = false;
				break;
			}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result for request code 9000 closes the map, whatever its resultCode.
		if (requestCode == 9000) {
			finish();
		}
	}
	
}
