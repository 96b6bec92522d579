/*
 * Supplies the launcher tracker, built from the injected Application.
 */
package com.veldaren.rocketl.di;

import android.app.Application;

import com.veldaren.rocketl.eventracking.LauncherTracker;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class TrackingModule {

    @Provides
    @Singleton
    LauncherTracker provideLauncherTracking(Application application) {
        // Singleton scope means a single tracker per component. Its builder runs in the tracker's
        // constructor.
        return new LauncherTracker(application);
    }
}
