package com.veldaren.rocketl;

import android.content.ComponentName;
import android.content.Context;

/**
 * Decides which installed apps the launcher lists: all but the launcher itself.
 */
public class AppFilter {
    private final String ownPackage;

    public AppFilter(Context context) {
        ownPackage = context.getPackageName();
    }

    public boolean shouldShowApp(ComponentName app) {
        return app != null && !ownPackage.equals(app.getPackageName());
    }
}
