package com.veldaren.rocketl.di;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.veldaren.rocketl.eventracking.LauncherTracker;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The application's component: one instance of each binding for the life of the process.
 */
@Singleton
@Component(modules = {AppModule.class, TrackingModule.class, AnalyticsModule.class, NetworkModule.class})
public interface AppComponent {
    FirebaseAnalytics getFirebaseAnalytics();

    AppEventsLogger getAppEventsLogger();

    LauncherTracker getLauncherTracker();
}
