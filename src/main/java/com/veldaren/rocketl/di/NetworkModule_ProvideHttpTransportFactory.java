/*
 * Adapts NetworkModule.provideHttpTransport to a Provider whose get() calls the module on every
 * use, with no caching of its own.
 */
package com.veldaren.rocketl.di;

import com.google.api.client.http.HttpTransport;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideHttpTransportFactory implements Provider<HttpTransport> {
  private final NetworkModule module;

  public NetworkModule_ProvideHttpTransportFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpTransport get() {
    return provideHttpTransport(module);
  }

  public static NetworkModule_ProvideHttpTransportFactory create(NetworkModule module) {
    return new NetworkModule_ProvideHttpTransportFactory(module);
  }

  public static HttpTransport provideHttpTransport(NetworkModule instance) {
    // A null from the module raises NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideHttpTransport());
  }
}
