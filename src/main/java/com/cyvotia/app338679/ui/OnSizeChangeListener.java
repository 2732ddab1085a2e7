/*
 * Callback taking a view and its edges in top, right, bottom, left order.
 */
package com.cyvotia.app338679.ui;

import android.view.View;

public abstract class OnSizeChangeListener {
	public abstract void onSizeChanged(View view, int top, int right, int bottom, int left);
}
