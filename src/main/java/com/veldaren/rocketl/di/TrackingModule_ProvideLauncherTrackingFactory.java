/*
 * Supplies a LauncherTracker by pulling an Application from the injected provider and passing it
 * to TrackingModule.provideLauncherTracking. The Application is fetched again and the module
 * called again on every get(). Single-instance behaviour comes only from an outer wrapper, such as
 * the DoubleCheck in DaggerAppComponent.
 */
package com.veldaren.rocketl.di;

import android.app.Application;

import com.veldaren.rocketl.eventracking.LauncherTracker;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TrackingModule_ProvideLauncherTrackingFactory implements Provider<LauncherTracker> {
  private final TrackingModule module;

  private final Provider<Application> applicationProvider;

  public TrackingModule_ProvideLauncherTrackingFactory(
      TrackingModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public LauncherTracker get() {
    return provideLauncherTracking(module, applicationProvider.get());
  }

  public static TrackingModule_ProvideLauncherTrackingFactory create(
      TrackingModule module, Provider<Application> applicationProvider) {
    return new TrackingModule_ProvideLauncherTrackingFactory(module, applicationProvider);
  }

  public static LauncherTracker provideLauncherTracking(
      TrackingModule instance, Application application) {
    // A null tracker from the module makes this throw NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideLauncherTracking(application));
  }
}
