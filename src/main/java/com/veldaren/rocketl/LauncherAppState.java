package com.veldaren.rocketl;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.veldaren.rocketl.experiments.ExperimentManager;

/**
 * State shared by the whole launcher for the life of the process, made on first use.
 */
public class LauncherAppState {
    private static LauncherAppState INSTANCE;

    private final ExperimentManager mExperimentManager;

    public static synchronized LauncherAppState getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LauncherAppState();
        }
        return INSTANCE;
    }

    private LauncherAppState() {
        mExperimentManager = new ExperimentManager(FirebaseRemoteConfig.getInstance());
    }

    public ExperimentManager getExperimentManager() {
        return mExperimentManager;
    }
}
