/*
 * A LinearLayout whose background alpha comes from a styled attribute or from setAlpha and is
 * applied on each draw. The constructor reads index 0 of the ResourceIds.themeIds attributes and
 * falls back to 255 when it is absent. The code-only constructor keeps 255.
 */
package com.cyvotia.app338679.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app338679.ResourceIds;

public class TransparentLinearLayout extends LinearLayout {

	private int alpha = 255;//full opacity

	public TransparentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.themeIds);
		this.alpha = a.getInteger(0, 255);
		a.recycle();
	}

	public TransparentLinearLayout(Context context) {
		super(context);
	}

	@Override
	public final float getAlpha() {
		// Returns the integer Drawable alpha as a float, not the 0 to 1 range that View.getAlpha
		// uses.
		return alpha;
	}

	public final void setAlpha(int a) {
		// Does not trigger a redraw; the new value takes effect at the next dispatchDraw.
		this.alpha = a;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Reapplied to the background, if there is one, on every draw. Children keep their own opacity.
		if (getBackground() != null) {
			getBackground().setAlpha(alpha);
		}
		super.dispatchDraw(canvas);
	}
}
