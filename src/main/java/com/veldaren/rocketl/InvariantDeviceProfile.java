/*
 * Fixed home screen grid values, plus the pixel sizes derived from them for the display held in
 * portrait.
 */
package com.veldaren.rocketl;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * The home screen grid for this device: rows, columns, hotseat size and the portrait profile.
 */
public class InvariantDeviceProfile {

    public final int numRows = 5;
    public final int numColumns = 4;
    public final int numHotseatIcons = 4;
    /** Icon size in dp. */
    public final int iconSize = 56;

    public final DeviceProfile portraitProfile;

    public InvariantDeviceProfile(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The shorter side is taken as width and the longer as height, so the profile is portrait
        // whatever the current orientation.
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        int height = Math.max(dm.widthPixels, dm.heightPixels);
        portraitProfile = new DeviceProfile(this, width, height, dm.density);
    }

    /** Sizes in pixels for one orientation. */
    public static class DeviceProfile {
        public final int widthPx;
        public final int heightPx;
        public final int iconSizePx;
        public final Point cellSize;

        /**
         * Reads the outer object's fields while that object is still being constructed. This works
         * because its field initializers have already run.
         */
        DeviceProfile(InvariantDeviceProfile inv, int widthPx, int heightPx, float density) {
            this.widthPx = widthPx;
            this.heightPx = heightPx;
            this.iconSizePx = Math.round(inv.iconSize * density);
            // The height is split into numRows + 2 bands, so a 1080x2340 display gives 270x334
            // cells.
            this.cellSize = new Point(widthPx / inv.numColumns, heightPx / (inv.numRows + 2));
        }
    }
}
