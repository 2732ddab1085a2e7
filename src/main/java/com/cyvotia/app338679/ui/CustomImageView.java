/*
 * An ImageView that passes its layout bounds to one optional listener after every layout pass. A
 * single Rect is reused for this. It is rewritten only on a changed pass while a listener is set,
 * so unchanged passes hand over the last recorded bounds, which are all zero before the first such
 * change.
 */
package com.cyvotia.app338679.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {
    private final Rect bounds = new Rect();
    private OnLayoutListener onLayoutListener;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int r, int b) {
        super.onLayout(changed, left, top, r, b);
        if(onLayoutListener != null) {
            if(changed) {
                bounds.left = left;
                bounds.top = top;
                bounds.right = r;
                bounds.bottom = b;
            }
            // The listener receives this same Rect instance on every call.
            onLayoutListener.onLayout(bounds);
        }
    }

    public final OnLayoutListener getOnLayoutListener() {
        return onLayoutListener;
    }

    public final void setOnLayoutListener(OnLayoutListener onLayoutListener) {
        this.onLayoutListener = onLayoutListener;
    }

    public interface OnLayoutListener {
        void onLayout(Rect bounds);
    }
}
