/*
 * Exposes the one Application it was built with, both as Application and as Context, so every
 * binding that needs either gets the same object.
 */
package com.veldaren.rocketl.di;

import android.app.Application;
import android.content.Context;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {
    /**
     * Set once in the constructor. A null passed there would surface as an error when either
     * binding is first requested.
     */
    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Context provideContext() {
        // The Application is returned as the Context, so consumers get a process-wide context, not
        // an activity's.
        return application;
    }

    @Provides
    @Singleton
    Application provideApplication() {
        return application;
    }
}
