/*
 * Wires an activity's section list with a new adapter over the configured modules and the given
 * click listener; the static field keeps only the latest adapter.
 */
package com.cyvotia.app338679.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app338679.R;

public final class SectionListSetup {

	private static SectionAdapter adapter;

	public final static void attachSections (Activity activity, SectionClickListener listener) {
		ListView sectionList = (ListView)activity.findViewById(R.id.section_list);
		adapter = new SectionAdapter(activity);
		sectionList.setAdapter(adapter);
		sectionList.setOnItemClickListener(listener);
	}
}
