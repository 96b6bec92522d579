/*
 * A frame holding one CellLayout that is built in code rather than inflated. The grid is a single
 * row of numHotseatIcons columns, and getLayout hands it to callers that add or remove icons.
 */
package com.veldaren.rocketl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The row of app icons at the bottom of every home screen page.
 */
public class Hotseat extends FrameLayout {
    private CellLayout mContent;

    public Hotseat(Context context) {
        this(context, null);
    }

    public Hotseat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Hotseat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContent = new CellLayout(context);
        mContent.setGridSize(LauncherAppState.getInstance().getInvariantDeviceProfile().numHotseatIcons, 1);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CellLayout getLayout() {
        return mContent;
    }
}
