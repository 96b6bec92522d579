/*
 * Builds the list of launchable activities on a worker thread and hands it to one Callbacks
 * object, then follows package broadcasts to keep that object and LauncherApp.appInfoList in step.
 * initialize has to come before startLoader, or the loaded list is stored but no one is told. Each
 * AppInfo comes from makeAppInfo, which drops components that AppFilter rejects and takes the icon
 * from IconCache. Later edits of appInfoList and the callback calls run as messages on the
 * main-looper handler. The Callbacks are held weakly, so a launcher that is gone is not kept alive
 * and is told nothing.
 */
package com.veldaren.rocketl;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

/**
 * Loads the installed apps (their launch activities) and hands them to the launcher, then keeps it
 * told of apps installed, updated and removed. Results reach the launcher on the main thread.
 */
public class LauncherModel extends BroadcastReceiver {

    /** What the launcher is told while the model binds. */
    public interface Callbacks {
        void startBinding();

        void clearPendingBinds();

        void bindAllApplications(ArrayList<AppInfo> apps);

        void bindAppsAdded(ArrayList<Long> newScreens,
                           ArrayList<ItemInfo> addNotAnimated,
                           ArrayList<ItemInfo> addAnimated,
                           ArrayList<AppInfo> addedApps);

        void bindAppsUpdated(ArrayList<AppInfo> apps);

        void bindAppsRemoved(ArrayList<AppInfo> apps);

        void finishBindingItems();

        void onLoaderTaskFinished();
    }

    private final Context mContext;
    private final IconCache mIconCache;
    private final AppFilter mAppFilter;
    /**
     * Every callback call and every edit of appInfoList in this class is posted to this handler,
     * so they run one at a time on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak, so the model, which lives as long as LauncherAppState, does not keep a closed
     * launcher; once it is collected, getCallbacks returns null and results are dropped.
     */
    private WeakReference<Callbacks> mCallbacks;
    /**
     * initialize can run once per launcher; this flag keeps the receiver from being registered
     * twice.
     */
    private boolean mReceiverRegistered;

    LauncherModel(Context context, IconCache iconCache, AppFilter appFilter) {
        // The application context, so the long-lived receiver registration holds no activity.
        mContext = context.getApplicationContext();
        mIconCache = iconCache;
        mAppFilter = appFilter;
    }

    /** Sets the launcher that receives the results; registers for package changes once. */
    public void initialize(Callbacks callbacks) {
        mCallbacks = new WeakReference<>(callbacks);
        if (!mReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            filter.addDataScheme("package");
            ContextCompat.registerReceiver(mContext, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            mReceiverRegistered = true;
        }
    }

    private Callbacks getCallbacks() {
        return mCallbacks != null ? mCallbacks.get() : null;
    }

    /** Loads all apps and binds them: start, all apps, finish. */
    public void startLoader() {
        // A new thread per call runs the PackageManager query and the icon loading off the main
        // thread; only the result is posted back.
        new Thread(() -> {
            ArrayList<AppInfo> apps = loadAllApps();
            mHandler.post(() -> {
                LauncherApp app = (LauncherApp) LauncherApp.application;
                // Stored before the callbacks check, so the shared list is refreshed even when no
                // launcher is attached.
                app.appInfoList = apps;
                Callbacks callbacks = getCallbacks();
                if (callbacks == null) {
                    return;
                }
                callbacks.clearPendingBinds();
                callbacks.startBinding();
                callbacks.bindAllApplications(apps);
                callbacks.finishBindingItems();
                callbacks.onLoaderTaskFinished();
            });
        }).start();
    }

    private ArrayList<AppInfo> loadAllApps() {
        PackageManager pm = mContext.getPackageManager();
        // Matches every activity that shows in a launcher, so a package with two launch activities
        // gives two entries.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(main, 0);
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo ri : infos) {
            AppInfo info = makeAppInfo(pm, ri);
            if (info != null) {
                apps.add(info);
            }
        }
        Timber.d("LauncherModel: %d apps loaded", apps.size());
        return apps;
    }

    private AppInfo makeAppInfo(PackageManager pm, ResolveInfo ri) {
        // This component is the key that onPackageUpdated matches entries by.
        ComponentName cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        if (!mAppFilter.shouldShowApp(cn)) {
            return null;
        }
        return new AppInfo(cn, ri.loadLabel(pm), mIconCache.getIcon(ri));
    }

    private ArrayList<AppInfo> loadPackage(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        // Limited to one package; a removed package or one without launch activities yields an
        // empty list.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
            AppInfo info = makeAppInfo(pm, ri);
            if (info != null) {
                apps.add(info);
            }
        }
        return apps;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Package broadcasts carry the name as a package: URI, so package:com.example.app gives
        // com.example.app below.
        if (intent.getData() == null) {
            return;
        }
        String packageName = intent.getData().getSchemeSpecificPart();
        String action = intent.getAction();
        // On an app update the system sends REMOVED and then ADDED, both with this extra true: the
        // removal is ignored, and the add goes to onPackageUpdated, as CHANGED does.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        mHandler.post(() -> {
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                if (!replacing) {
                    onPackageRemoved(packageName);
                }
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) {
                onPackageAdded(packageName);
            } else {
                onPackageUpdated(packageName);
            }
        });
    }

    private void onPackageAdded(String packageName) {
        LauncherApp app = (LauncherApp) LauncherApp.application;
        ArrayList<AppInfo> added = loadPackage(packageName);
        // A package with nothing to show, because it is filtered out or has no launch activity,
        // leaves the list and the launcher untouched.
        if (added.isEmpty()) {
            return;
        }
        app.appInfoList.addAll(added);
        Callbacks callbacks = getCallbacks();
        if (callbacks != null) {
            // All new apps go in the animated list, with no new screens and nothing unanimated.
            ArrayList<ItemInfo> addAnimated = new ArrayList<>(added);
            callbacks.bindAppsAdded(new ArrayList<>(), new ArrayList<>(), addAnimated, added);
        }
    }

    private void onPackageUpdated(String packageName) {
        LauncherApp app = (LauncherApp) LauncherApp.application;
        ArrayList<AppInfo> current = loadPackage(packageName);
        ArrayList<AppInfo> updated = new ArrayList<>();
        ArrayList<AppInfo> removed = new ArrayList<>();
        for (Iterator<AppInfo> it = app.appInfoList.iterator(); it.hasNext(); ) {
            AppInfo info = it.next();
            if (info.componentName == null || !packageName.equals(info.componentName.getPackageName())) {
                continue;
            }
            boolean found = false;
            for (AppInfo fresh : current) {
                // Matched entries are updated in place, so the objects the launcher already holds
                // get the new title and icon.
                if (fresh.componentName.equals(info.componentName)) {
                    info.title = fresh.title;
                    info.iconBitmap = fresh.iconBitmap;
                    updated.add(info);
                    found = true;
                }
            }
            // Entries no longer launchable are dropped from the shared list.
            if (!found) {
                removed.add(info);
                it.remove();
            }
        }
        Callbacks callbacks = getCallbacks();
        if (callbacks != null && !removed.isEmpty()) {
            callbacks.bindAppsRemoved(removed);
        }
        // When no old entry matched but the package now has launch activities, as when it had none
        // before, the update is handled as an add.
        if (updated.isEmpty() && !current.isEmpty()) {
            onPackageAdded(packageName);
            return;
        }
        // Returns at once when empty; otherwise bindAppsUpdated comes in a later message than
        // bindAppsRemoved.
        onIconsUpdated(updated);
    }

    private void onPackageRemoved(String packageName) {
        LauncherApp app = (LauncherApp) LauncherApp.application;
        ArrayList<AppInfo> removed = new ArrayList<>();
        for (Iterator<AppInfo> it = app.appInfoList.iterator(); it.hasNext(); ) {
            AppInfo info = it.next();
            if (info.componentName != null && packageName.equals(info.componentName.getPackageName())) {
                removed.add(info);
                it.remove();
            }
        }
        Callbacks callbacks = getCallbacks();
        if (callbacks != null && !removed.isEmpty()) {
            callbacks.bindAppsRemoved(removed);
        }
    }

    /** Tells the launcher that these apps have new icons or titles. */
    public void onIconsUpdated(ArrayList<AppInfo> apps) {
        if (apps.isEmpty()) {
            return;
        }
        // Posted, so callers on any thread reach the callbacks on the main thread.
        mHandler.post(() -> {
            Callbacks callbacks = getCallbacks();
            if (callbacks != null) {
                callbacks.bindAppsUpdated(apps);
            }
        });
    }
}
