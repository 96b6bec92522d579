/*
 * Supplies the two analytics loggers, each built from the injected Context. Scoped to the
 * component, so each is made once per component.
 */
package com.veldaren.rocketl.di;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AnalyticsModule {

    @Provides
    @Singleton
    FirebaseAnalytics provideFirebaseAnalytics(Context context) {
        // Returns the library's own shared instance for this context.
        return FirebaseAnalytics.getInstance(context);
    }

    @Provides
    @Singleton
    AppEventsLogger provideAppEventsLogger(Context context) {
        // Makes a new logger, but the singleton scope means it is called once per component.
        return AppEventsLogger.newLogger(context);
    }
}
