/*
 * Builds the default home screen from the launcher's app list and records which remote-config
 * layout it built, so shouldUpdateHomeDefaultWorkspace can tell when to build again.
 * layoutDefaultWorkspace drops sponsored apps and sorts the rest by title. It gives each hotseat
 * slot the first app that handles one of four intents, found by findApp through package names, and
 * puts every other app on the pages. The stored layout name is the only state kept between calls.
 */
package com.veldaren.rocketl.homedefault;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.veldaren.rocketl.AppInfo;
import com.veldaren.rocketl.BubbleTextView;
import com.veldaren.rocketl.CellLayout;
import com.veldaren.rocketl.ItemInfo;
import com.veldaren.rocketl.Launcher;
import com.veldaren.rocketl.LauncherAppState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The default home screen: phone, messages, browser and camera in the hotseat, every other app on
 * the pages in title order. Laid out again when the layout named by remote config changes.
 */
public class HomeDefaultWorkspace {
    /**
     * Holds the layout name written after the last completed layout.
     */
    private static final String PREF_APPLIED_LAYOUT = "pref_home_default_layout_applied";

    /** Lays out the given apps on the launcher's hotseat and pages, replacing what was there. */
    public void layoutDefaultWorkspace(Launcher launcher, ArrayList<AppInfo> apps) {
        // Leaves the screen and the stored layout name untouched, so the update check keeps
        // reporting a pending layout.
        if (apps == null) {
            return;
        }
        PackageManager pm = launcher.getPackageManager();
        List<Intent> hotseatIntents = new ArrayList<>();
        // Hotseat order, left to right, is dialer, SMS, browser, camera; an intent with no
        // matching app leaves no gap.
        hotseatIntents.add(new Intent(Intent.ACTION_DIAL));
        hotseatIntents.add(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")));
        hotseatIntents.add(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")));
        hotseatIntents.add(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));

        ArrayList<AppInfo> remaining = new ArrayList<>();
        for (AppInfo info : apps) {
            // Sponsored apps go neither to the hotseat nor to the pages.
            if (!info.sponsored) {
                remaining.add(info);
            }
        }
        // A null title sorts as the text null; example: zoom, Browser, camera become Browser,
        // camera, zoom, ignoring case.
        Collections.sort(remaining, (a, b) -> String.valueOf(a.title).compareToIgnoreCase(String.valueOf(b.title)));

        CellLayout hotseat = launcher.getHotseat().getLayout();
        hotseat.removeAllViews();
        launcher.getWorkspace().removeAllWorkspaceScreens();

        boolean showHotseatTitles = LauncherAppState.getInstance().getExperimentManager().showIconTitleOnHotseat();
        int hotseatX = 0;
        for (Intent intent : hotseatIntents) {
            // With three columns the camera intent is never tried, and the camera app stays on the
            // pages.
            if (hotseatX >= hotseat.getCountX()) {
                break;
            }
            AppInfo info = findApp(pm, intent, remaining);
            if (info != null) {
                // Removing the app keeps it off the pages and stops a later intent from matching
                // it again.
                remaining.remove(info);
                info.container = ItemInfo.CONTAINER_HOTSEAT;
                info.screenId = hotseatX;
                info.cellX = hotseatX;
                info.cellY = 0;
                View icon = launcher.createShortcut(info);
                if (icon instanceof BubbleTextView) {
                    ((BubbleTextView) icon).setTextVisibility(showHotseatTitles);
                }
                // Index -1 appends the view; each icon spans one cell at its slot in row 0.
                hotseat.addViewToCellLayout(icon, -1, View.generateViewId(), new CellLayout.LayoutParams(hotseatX, 0, 1, 1));
                hotseatX++;
            }
        }

        // Every screen was removed above, so page 0 has to exist before the pages are filled.
        launcher.getWorkspace().getOrCreateScreen(0);
        for (AppInfo info : remaining) {
            launcher.getWorkspace().addToFirstFreeCell(launcher.createShortcut(info), info);
        }
        // Drops pages left empty, for example when every app went to the hotseat.
        launcher.getWorkspace().removeExtraEmptyScreens();

        getPrefs(launcher).edit()
                .putString(PREF_APPLIED_LAYOUT, LauncherAppState.getInstance().getExperimentManager().getHomepageLayout())
                .apply();
    }

    /** True when remote config names a home screen layout other than the one laid out last. */
    public boolean shouldUpdateHomeDefaultWorkspace(Launcher launcher) {
        // The value not_set means no layout is configured. Before the first layout the stored name
        // is null, so any other name counts as new.
        String layout = LauncherAppState.getInstance().getExperimentManager().getHomepageLayout();
        if ("not_set".equals(layout)) {
            return false;
        }
        return !layout.equals(getPrefs(launcher).getString(PREF_APPLIED_LAYOUT, null));
    }

    private static AppInfo findApp(PackageManager pm, Intent intent, List<AppInfo> apps) {
        // Handlers are tried in the order returned. The first app in the list whose package
        // matches wins, so with two apps from one package the earlier title is taken; null when
        // nothing matches.
        List<ResolveInfo> handlers = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo ri : handlers) {
            String pkg = ri.activityInfo.packageName;
            for (AppInfo info : apps) {
                ComponentName cn = info.componentName;
                if (cn != null && cn.getPackageName().equals(pkg)) {
                    return info;
                }
            }
        }
        return null;
    }

    private static SharedPreferences getPrefs(Launcher launcher) {
        return PreferenceManager.getDefaultSharedPreferences(launcher);
    }
}
