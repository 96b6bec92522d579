package com.veldaren.rocketl.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * The launcher's pull-down drawer for the notification panel. It keeps the platform drawer's
 * behaviour: the handle and content children are named by android:handle and android:content,
 * and the open and close listeners report when the drawer settles.
 */
@SuppressWarnings("deprecation")
public class RMSlidingDrawer extends SlidingDrawer {

    public RMSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RMSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
