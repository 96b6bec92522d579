package com.veldaren.rocketl;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * An app the launcher can start: an installed app's launch activity, or a sponsored app from the
 * ad server (which has an icon url and an impression url instead of a component).
 */
public class AppInfo extends ItemInfo {

    /** The intent that starts the app. */
    public Intent intent;

    public ComponentName componentName;

    public Bitmap iconBitmap;

    /** True for an app offered by the ad server rather than installed. */
    public boolean sponsored;

    public String iconUrl;

    public String impressionUrl;

    public AppInfo() {
    }

    public AppInfo(ComponentName componentName, CharSequence title, Bitmap iconBitmap) {
        this.componentName = componentName;
        this.title = title;
        this.iconBitmap = iconBitmap;
        this.intent = makeLaunchIntent(componentName);
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public static Intent makeLaunchIntent(ComponentName cn) {
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(cn)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    @Override
    public String toString() {
        return "AppInfo(title=" + title + " component=" + componentName + " sponsored=" + sponsored + ")";
    }
}
