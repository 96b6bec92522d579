/*
 * Supplies one HTTP transport and one JSON factory per component. The transport is created here
 * and the JSON factory is the library's shared default.
 */
package com.veldaren.rocketl.di;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The HTTP transport and JSON factory of the Google API clients.
 */
@Module
public class NetworkModule {

    @Provides
    @Singleton
    HttpTransport provideHttpTransport() {
        // Created once per component because of the singleton scope. Injected users share it.
        return new NetHttpTransport();
    }

    @Provides
    @Singleton
    JacksonFactory provideJacksonFactory() {
        // Returns the library's shared default, so every component gets the same object.
        return JacksonFactory.getDefaultInstance();
    }
}
