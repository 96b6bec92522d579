package com.veldaren.rocketl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Small helpers shared by the launcher.
 */
public final class Utilities {

    public static final boolean ATLEAST_OREO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    private Utilities() {
    }

    /** The height of the status bar in pixels, 0 where the system has none. */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
    }

    /** Draws the drawable into a square bitmap of the given size. */
    public static Bitmap createIconBitmap(Drawable icon, int size) {
        if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
            Bitmap b = ((BitmapDrawable) icon).getBitmap();
            if (b.getWidth() == size && b.getHeight() == size) {
                return b;
            }
            return Bitmap.createScaledBitmap(b, size, size, true);
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, size, size);
        icon.draw(canvas);
        return bitmap;
    }
}
