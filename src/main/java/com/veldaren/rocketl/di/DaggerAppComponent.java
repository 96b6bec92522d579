/*
 * Builds the application-wide object graph from four modules and exposes FirebaseAnalytics,
 * AppEventsLogger and LauncherTracker through AppComponent. The Builder requires only AppModule
 * and default-constructs the other modules. AppComponentImpl then wires each module factory into a
 * DoubleCheck provider once, at construction. Because every provider is wrapped, each dependency
 * is created on its first get(), and that same instance is returned for the life of the component.
 * The cached Context and Application providers are shared inputs to the analytics and tracking
 * providers.
 */
package com.veldaren.rocketl.di;

import android.app.Application;
import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.veldaren.rocketl.eventracking.LauncherTracker;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent {
  public static Builder builder() {
    return new Builder();
  }

  private static final class AppComponentImpl implements AppComponent {
    private final AppComponentImpl appComponentImpl = this;

    private Provider<HttpTransport> provideHttpTransportProvider;

    private Provider<JacksonFactory> provideJacksonFactoryProvider;

    private Provider<Context> provideContextProvider;

    private Provider<Application> provideApplicationProvider;

    private Provider<FirebaseAnalytics> provideFirebaseAnalyticsProvider;

    private Provider<AppEventsLogger> provideAppEventsLoggerProvider;

    private Provider<LauncherTracker> provideLauncherTrackingProvider;

    private AppComponentImpl(
        AppModule appModuleParam,
        TrackingModule trackingModuleParam,
        AnalyticsModule analyticsModuleParam,
        NetworkModule networkModuleParam) {

      initialize(appModuleParam, trackingModuleParam, analyticsModuleParam, networkModuleParam);

    }

    private void initialize(
        final AppModule appModuleParam,
        final TrackingModule trackingModuleParam,
        final AnalyticsModule analyticsModuleParam,
        final NetworkModule networkModuleParam) {
      this.provideHttpTransportProvider = DoubleCheck.provider(NetworkModule_ProvideHttpTransportFactory.create(networkModuleParam));
      this.provideJacksonFactoryProvider = DoubleCheck.provider(NetworkModule_ProvideJacksonFactoryFactory.create(networkModuleParam));
      // The context and application providers must be assigned before the providers below that
      // take them as arguments, or those would capture a null field.
      this.provideContextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModuleParam));
      this.provideApplicationProvider = DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(appModuleParam));
      // Firebase and the AppEventsLogger share the one cached Context provider, so both receive
      // the same Context instance.
      this.provideFirebaseAnalyticsProvider = DoubleCheck.provider(AnalyticsModule_ProvideFirebaseAnalyticsFactory.create(analyticsModuleParam, provideContextProvider));
      this.provideAppEventsLoggerProvider = DoubleCheck.provider(AnalyticsModule_ProvideAppEventsLoggerFactory.create(analyticsModuleParam, provideContextProvider));
      this.provideLauncherTrackingProvider = DoubleCheck.provider(TrackingModule_ProvideLauncherTrackingFactory.create(trackingModuleParam, provideApplicationProvider));
    }

    @Override
    public FirebaseAnalytics getFirebaseAnalytics() {
      // Each getter reads through its DoubleCheck provider, so repeated calls return the same
      // object.
      return provideFirebaseAnalyticsProvider.get();
    }

    @Override
    public AppEventsLogger getAppEventsLogger() {
      return provideAppEventsLoggerProvider.get();
    }

    @Override
    public LauncherTracker getLauncherTracker() {
      return provideLauncherTrackingProvider.get();
    }
  }

  public static final class Builder {
    private AppModule appModule;

    private TrackingModule trackingModule;

    private AnalyticsModule analyticsModule;

    private NetworkModule networkModule;

    private Builder() {
    }

    /**
     * Rejects null immediately with NullPointerException instead of deferring the failure to
     * build().
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Throws IllegalStateException when appModule was never set. The other three modules have no
     * setter, so they are always the no-argument instances created here.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (trackingModule == null) {
        this.trackingModule = new TrackingModule();
      }
      if (analyticsModule == null) {
        this.analyticsModule = new AnalyticsModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new AppComponentImpl(appModule, trackingModule, analyticsModule, networkModule);
    }
  }
}
