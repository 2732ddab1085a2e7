// Stand-in for the Socialize SDK's ActionBarListener: the type of ActionBarUtils.showActionBar's
// last argument (the app passes null).
package com.socialize.ui.actionbar;

public interface ActionBarListener {
}
