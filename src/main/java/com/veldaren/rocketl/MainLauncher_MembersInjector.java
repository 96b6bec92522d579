/*
 * Fills the three injected fields of a MainLauncher, its FirebaseAnalytics, AppEventsLogger and
 * HomeDefaultWorkspace, from providers given at construction. injectMembers takes one value from
 * each provider per call and passes it to the matching static setter, which writes the field
 * directly. The static setters can also be called on their own to set a single field.
 */
package com.veldaren.rocketl;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.veldaren.rocketl.homedefault.HomeDefaultWorkspace;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainLauncher_MembersInjector implements MembersInjector<MainLauncher> {
  private final Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider;

  private final Provider<AppEventsLogger> appEventsLoggerProvider;

  private final Provider<HomeDefaultWorkspace> homeDefaultWorkspaceProvider;

  public MainLauncher_MembersInjector(Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider,
      Provider<AppEventsLogger> appEventsLoggerProvider,
      Provider<HomeDefaultWorkspace> homeDefaultWorkspaceProvider) {
    this.mFirebaseAnalyticsProvider = mFirebaseAnalyticsProvider;
    this.appEventsLoggerProvider = appEventsLoggerProvider;
    this.homeDefaultWorkspaceProvider = homeDefaultWorkspaceProvider;
  }

  public static MembersInjector<MainLauncher> create(
      Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider,
      Provider<AppEventsLogger> appEventsLoggerProvider,
      Provider<HomeDefaultWorkspace> homeDefaultWorkspaceProvider) {
    return new MainLauncher_MembersInjector(mFirebaseAnalyticsProvider, appEventsLoggerProvider, homeDefaultWorkspaceProvider);
  }

  @Override
  public void injectMembers(MainLauncher instance) {
    // Each call asks the provider again, so whether launchers share an instance rests on how each
    // provider is bound.
    injectMFirebaseAnalytics(instance, mFirebaseAnalyticsProvider.get());
    injectAppEventsLogger(instance, appEventsLoggerProvider.get());
    injectHomeDefaultWorkspace(instance, homeDefaultWorkspaceProvider.get());
  }

  public static void injectMFirebaseAnalytics(MainLauncher instance,
      FirebaseAnalytics mFirebaseAnalytics) {
    // Writes the field directly, so it must be visible in this package; each injection overwrites
    // it.
    instance.mFirebaseAnalytics = mFirebaseAnalytics;
  }

  public static void injectAppEventsLogger(MainLauncher instance,
      AppEventsLogger appEventsLogger) {
    instance.appEventsLogger = appEventsLogger;
  }

  public static void injectHomeDefaultWorkspace(MainLauncher instance,
      HomeDefaultWorkspace homeDefaultWorkspace) {
    instance.homeDefaultWorkspace = homeDefaultWorkspace;
  }
}
