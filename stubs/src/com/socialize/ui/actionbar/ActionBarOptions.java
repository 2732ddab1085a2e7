// Stand-in for the Socialize SDK's ActionBarOptions: no bar is added, so there is nothing to set.
package com.socialize.ui.actionbar;

public class ActionBarOptions {

    /**
     * Ignored here; in the real SDK it wraps the layout in a ScrollView.
     */
    public void setAddScrollView(boolean addScrollView) {
    }
}
