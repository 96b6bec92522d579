/*
 * Turns the module's Firebase Analytics method into a Provider. get() fetches the Context from its
 * provider on each call and passes it to the module method through a static helper, and that
 * helper rejects a null result.
 */
package com.veldaren.rocketl.di;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideFirebaseAnalyticsFactory implements Provider<FirebaseAnalytics> {
  private final AnalyticsModule module;

  private final Provider<Context> contextProvider;

  /**
   * Holds the module and the Context provider. Nothing is resolved until get() is called.
   */
  public AnalyticsModule_ProvideFirebaseAnalyticsFactory(
      AnalyticsModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FirebaseAnalytics get() {
    // Pulls a fresh Context each time. Caching belongs to the scoped wrapper around this factory,
    // not to it.
    return provideFirebaseAnalytics(module, contextProvider.get());
  }

  public static AnalyticsModule_ProvideFirebaseAnalyticsFactory create(
      AnalyticsModule module, Provider<Context> contextProvider) {
    return new AnalyticsModule_ProvideFirebaseAnalyticsFactory(module, contextProvider);
  }

  public static FirebaseAnalytics provideFirebaseAnalytics(AnalyticsModule instance,
      Context context) {
    // Throws NullPointerException if the module method returns null, so consumers never receive
    // null.
    return Preconditions.checkNotNullFromProvides(instance.provideFirebaseAnalytics(context));
  }
}
