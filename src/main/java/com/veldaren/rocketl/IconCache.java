package com.veldaren.rocketl;

import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.veldaren.rocketl.themes.packs.IconPackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * App icons as bitmaps of the launcher's icon size, by component; themed by the applied icon pack.
 */
public class IconCache {
    private final Context mContext;
    private final int mIconSizePx;
    private final HashMap<ComponentName, Bitmap> mCache = new HashMap<>();
    private IconPackManager.IconPack mIconPack;

    public IconCache(Context context, InvariantDeviceProfile idp) {
        mContext = context.getApplicationContext();
        mIconSizePx = idp.portraitProfile.iconSizePx;
    }

    /** The icon of the app's launch activity (from the icon pack when one is applied). */
    public synchronized Bitmap getIcon(ResolveInfo info) {
        ComponentName cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        Bitmap icon = mCache.get(cn);
        if (icon == null) {
            PackageManager pm = mContext.getPackageManager();
            Drawable drawable = info.loadIcon(pm);
            icon = Utilities.createIconBitmap(drawable, mIconSizePx);
            if (mIconPack != null) {
                icon = mIconPack.getIconForPackage(cn.getPackageName(), icon);
            }
            mCache.put(cn, icon);
        }
        return icon;
    }

    /**
     * Applies the icon pack to the given apps (all the launcher's apps when null) and has the
     * launcher show the new icons.
     */
    public void applyIconPack(IconPackManager.IconPack iconPack, List<AppInfo> apps) {
        synchronized (this) {
            mIconPack = iconPack;
            mCache.clear();
        }
        LauncherApp app = (LauncherApp) LauncherApp.application;
        List<AppInfo> targets = apps != null ? apps : app.appInfoList;
        ArrayList<AppInfo> updated = new ArrayList<>();
        PackageManager pm = mContext.getPackageManager();
        for (AppInfo info : targets) {
            if (info.componentName == null || info.sponsored) {
                continue;
            }
            Intent launch = AppInfo.makeLaunchIntent(info.componentName);
            ResolveInfo ri = pm.resolveActivity(launch, 0);
            if (ri != null) {
                info.iconBitmap = getIcon(ri);
                updated.add(info);
            }
        }
        LauncherAppState.getInstance().getModel().onIconsUpdated(updated);
    }

}
