package com.veldaren.rocketl;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.veldaren.rocketl.experiments.ExperimentManager;

/**
 * State shared by the whole launcher for the life of the process, made on first use: the grid,
 * the icon cache, the app filter, the model and the experiments.
 */
public class LauncherAppState {
    private static final String KEY_FIRST_LAUNCH = "launcher_first_launch";

    private static LauncherAppState INSTANCE;

    private final ExperimentManager mExperimentManager;
    private final InvariantDeviceProfile mInvariantDeviceProfile;
    private final IconCache mIconCache;
    public final AppFilter mAppFilter;
    private final LauncherModel mModel;
    private final Context mContext;

    public static synchronized LauncherAppState getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LauncherAppState();
        }
        return INSTANCE;
    }

    private LauncherAppState() {
        mExperimentManager = new ExperimentManager(FirebaseRemoteConfig.getInstance());
        mContext = LauncherApp.application;
        mInvariantDeviceProfile = new InvariantDeviceProfile(mContext);
        mIconCache = new IconCache(mContext, mInvariantDeviceProfile);
        mAppFilter = new AppFilter(mContext);
        mModel = new LauncherModel(mContext, mIconCache, mAppFilter);
    }

    public ExperimentManager getExperimentManager() {
        return mExperimentManager;
    }

    public InvariantDeviceProfile getInvariantDeviceProfile() {
        return mInvariantDeviceProfile;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    /** Sets the launcher that the model binds to and returns the model. */
    LauncherModel setLauncher(Launcher launcher) {
        mModel.initialize(launcher);
        return mModel;
    }

    /** True until the first open of the launcher has been handled (kept across restarts). */
    public boolean isFirstLaunch() {
        return getPrefs().getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        getPrefs().edit().putBoolean(KEY_FIRST_LAUNCH, firstLaunch).apply();
    }

    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }
}
