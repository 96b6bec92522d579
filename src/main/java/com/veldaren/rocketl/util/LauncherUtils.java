package com.veldaren.rocketl.util;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.veldaren.rocketl.AppInfo;
import com.veldaren.rocketl.ItemInfo;
import com.veldaren.rocketl.LauncherApp;

import java.util.List;

/**
 * Facts about this launcher build and the apps it opens.
 */
public class LauncherUtils {

    /** This build is the email launcher. */
    public static boolean isEmailLauncher() {
        return true;
    }

    /** True when the package handles web links. */
    public static boolean isPackageABrowser(String packageName) {
        PackageManager pm = LauncherApp.application.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        List<ResolveInfo> browsers = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        for (ResolveInfo ri : browsers) {
            if (ri.activityInfo != null && ri.activityInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /** The app name of the package, or the package name when it has none. */
    public static String getBrowserName(String packageName) {
        PackageManager pm = LauncherApp.application.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /** Where the tapped app sits, as an event source: hotseat, workspace or the app list. */
    public static String getClickSource(AppInfo info) {
        if (info.container == ItemInfo.CONTAINER_HOTSEAT) {
            return "hotseat";
        } else if (info.container == ItemInfo.CONTAINER_DESKTOP) {
            return "workspace";
        }
        return "app_list";
    }
}
