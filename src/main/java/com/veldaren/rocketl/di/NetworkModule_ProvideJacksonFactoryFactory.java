/*
 * Adapts NetworkModule.provideJacksonFactory to a Provider. get() forwards to the static method on
 * every call and stores nothing, so reuse depends on a wrapping provider.
 */
package com.veldaren.rocketl.di;

import com.google.api.client.json.jackson2.JacksonFactory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideJacksonFactoryFactory implements Provider<JacksonFactory> {
  private final NetworkModule module;

  public NetworkModule_ProvideJacksonFactoryFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public JacksonFactory get() {
    return provideJacksonFactory(module);
  }

  public static NetworkModule_ProvideJacksonFactoryFactory create(NetworkModule module) {
    return new NetworkModule_ProvideJacksonFactoryFactory(module);
  }

  public static JacksonFactory provideJacksonFactory(NetworkModule instance) {
    // Throws NullPointerException when the module returns null, so callers never receive a null
    // JacksonFactory.
    return Preconditions.checkNotNullFromProvides(instance.provideJacksonFactory());
  }
}
