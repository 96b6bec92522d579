/*
 * Adapts the module's Context method to a Provider. get() goes through a static helper that
 * invokes the module and rejects a null result.
 */
package com.veldaren.rocketl.di;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideContextFactory implements Provider<Context> {
  private final AppModule module;

  public AppModule_ProvideContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // Asks the module each time. The module always returns its one stored Application.
    return provideContext(module);
  }

  public static AppModule_ProvideContextFactory create(AppModule module) {
    return new AppModule_ProvideContextFactory(module);
  }

  public static Context provideContext(AppModule instance) {
    // Throws NullPointerException if the module gives null, so injected contexts are never null.
    return Preconditions.checkNotNullFromProvides(instance.provideContext());
  }
}
