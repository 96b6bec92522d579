/*
 * Looks up an installed icon pack by its package name and passes it to the launcher's icon cache.
 * One lazily created instance holds that cache, taken from the launcher app state on the first
 * getInstance call; later calls return the same instance.
 */
package com.veldaren.rocketl.themes;

import android.content.Context;

import com.veldaren.rocketl.IconCache;
import com.veldaren.rocketl.LauncherAppState;
import com.veldaren.rocketl.themes.packs.IconPackManager;

import java.util.HashMap;

public class ThemeLauncherManager {
    private static ThemeLauncherManager _instance;

    private IconCache mIconCache;


    public static ThemeLauncherManager getInstance() {
        if(_instance == null) {
            _instance = new ThemeLauncherManager();
            _instance.mIconCache = LauncherAppState.getInstance().getIconCache();

        }
        return _instance;
    }


    public void applyIconPack(IconPackManager.IconPack iconPack) {
        applyIcons(iconPack);
    }

    private void applyIcons(IconPackManager.IconPack iconPack) {

        // With no cache the pack is dropped without any effect or error.
        if(mIconCache == null) {
            return;
        }

        mIconCache.applyIconPack(iconPack, null);

    }

    public IconPackManager.IconPack applyIconPackIfFound(Context context, String iconPackPackageName) {


        IconPackManager manager = new IconPackManager(context);

        // get a list of all icon packs on device
        HashMap<String, IconPackManager.IconPack> iconPacks = manager.getAvailableIconPacks(true);

        // Null when no installed pack has this package name; nothing is applied then and null is
        // returned.
        IconPackManager.IconPack iconPack = iconPacks.get(iconPackPackageName);

        if(iconPack != null) {
            applyIconPack(iconPack);
        }

        return iconPack;


    }
}
