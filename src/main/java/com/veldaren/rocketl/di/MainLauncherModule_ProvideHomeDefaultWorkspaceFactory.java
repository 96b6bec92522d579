/*
 * Adapts MainLauncherModule.provideHomeDefaultWorkspace to a Provider: get() delegates to the
 * static method, which calls the module each time and throws NullPointerException if it returns
 * null. Nothing is cached here, so each get() yields a new workspace unless the provider is
 * wrapped, as in DaggerMainLauncherComponent.
 */
package com.veldaren.rocketl.di;

import com.veldaren.rocketl.homedefault.HomeDefaultWorkspace;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MainLauncherModule_ProvideHomeDefaultWorkspaceFactory implements Provider<HomeDefaultWorkspace> {
  private final MainLauncherModule module;

  public MainLauncherModule_ProvideHomeDefaultWorkspaceFactory(MainLauncherModule module) {
    this.module = module;
  }

  @Override
  public HomeDefaultWorkspace get() {
    return provideHomeDefaultWorkspace(module);
  }

  public static MainLauncherModule_ProvideHomeDefaultWorkspaceFactory create(
      MainLauncherModule module) {
    return new MainLauncherModule_ProvideHomeDefaultWorkspaceFactory(module);
  }

  public static HomeDefaultWorkspace provideHomeDefaultWorkspace(MainLauncherModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideHomeDefaultWorkspace());
  }
}
