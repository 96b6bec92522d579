package com.veldaren.rocketl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides which installed apps the launcher lists: all but the launcher itself, whose own icons
 * (its launcher entries, such as News) are listed.
 */
public class AppFilter {
    private final String ownPackage;
    private final List<ComponentName> ownIcons = new ArrayList<>();

    public AppFilter(Context context) {
        ownPackage = context.getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ownPackage);
        for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(main, 0)) {
            ownIcons.add(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
        }
    }

    public boolean shouldShowApp(ComponentName app) {
        return app != null && (!ownPackage.equals(app.getPackageName()) || ownIcons.contains(app));
    }
}
