/*
 * A SlidingDrawer whose onTouchEvent only logs and consumes every event, so events never reach
 * SlidingDrawer's own touch handling. Interception stays as the parent does it.
 */
package com.cyvotia.app338679.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

import com.cyvotia.app338679.modules.DeviceInfoModule;

public class CustomSlidingDrawer extends SlidingDrawer {

    public CustomSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DeviceInfoModule.getLogger().debug("CustomSlidingDrawer touched");
        return true;
    }
}
