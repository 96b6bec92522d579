/*
 * Supplies an AppEventsLogger by asking the context provider for a Context and passing it to
 * AnalyticsModule.provideAppEventsLogger. The factory keeps no result, so each get() calls the
 * module again. Keeping a single instance is left to whoever wraps it, as DaggerAppComponent does
 * with DoubleCheck.
 */
package com.veldaren.rocketl.di;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideAppEventsLoggerFactory implements Provider<AppEventsLogger> {
  private final AnalyticsModule module;

  private final Provider<Context> contextProvider;

  public AnalyticsModule_ProvideAppEventsLoggerFactory(
      AnalyticsModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppEventsLogger get() {
    return provideAppEventsLogger(module, contextProvider.get());
  }

  public static AnalyticsModule_ProvideAppEventsLoggerFactory create(
      AnalyticsModule module, Provider<Context> contextProvider) {
    return new AnalyticsModule_ProvideAppEventsLoggerFactory(module, contextProvider);
  }

  public static AppEventsLogger provideAppEventsLogger(AnalyticsModule instance, Context context) {
    // Throws NullPointerException if the module returns null, rather than handing null on to the
    // caller.
    return Preconditions.checkNotNullFromProvides(instance.provideAppEventsLogger(context));
  }
}
