/*
 * Builds a component that injects a MainLauncher with FirebaseAnalytics and AppEventsLogger taken
 * from a parent AppComponent, and with a HomeDefaultWorkspace from MainLauncherModule. The Builder
 * requires the AppComponent and defaults the module. The impl keeps the parent and a
 * DoubleCheck-wrapped workspace provider, so every injection through one component receives the
 * same workspace. The two analytics objects are whatever the parent's getters return at injection
 * time.
 */
package com.veldaren.rocketl.di;

import com.veldaren.rocketl.MainLauncher;
import com.veldaren.rocketl.MainLauncher_MembersInjector;
import com.veldaren.rocketl.homedefault.HomeDefaultWorkspace;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerMainLauncherComponent {
  public static Builder builder() {
    return new Builder();
  }

  private static final class MainLauncherComponentImpl implements MainLauncherComponent {
    private final MainLauncherComponentImpl mainLauncherComponentImpl = this;

    private Provider<HomeDefaultWorkspace> provideHomeDefaultWorkspaceProvider;

    private final AppComponent appComponent;

    private MainLauncherComponentImpl(
        MainLauncherModule mainLauncherModuleParam,
        AppComponent appComponentParam) {
      this.appComponent = appComponentParam;
      initialize(mainLauncherModuleParam, appComponentParam);

    }

    private void initialize(final MainLauncherModule mainLauncherModuleParam,
        final AppComponent appComponentParam) {
      this.provideHomeDefaultWorkspaceProvider = DoubleCheck.provider(MainLauncherModule_ProvideHomeDefaultWorkspaceFactory.create(mainLauncherModuleParam));
    }

    @Override
    public void inject(MainLauncher mainLauncher) {
      injectMainLauncher(mainLauncher);
    }

    private MainLauncher injectMainLauncher(MainLauncher instance) {
      // Throws NullPointerException if the parent component returns null for either analytics
      // object.
      MainLauncher_MembersInjector.injectMFirebaseAnalytics(instance, Preconditions.checkNotNullFromComponent(appComponent.getFirebaseAnalytics()));
      MainLauncher_MembersInjector.injectAppEventsLogger(instance, Preconditions.checkNotNullFromComponent(appComponent.getAppEventsLogger()));
      // The workspace is created on the first injection and reused for later injections through
      // this component.
      MainLauncher_MembersInjector.injectHomeDefaultWorkspace(instance, provideHomeDefaultWorkspaceProvider.get());
      return instance;
    }
  }

  public static final class Builder {
    private MainLauncherModule mainLauncherModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder mainLauncherModule(MainLauncherModule mainLauncherModule) {
      this.mainLauncherModule = Preconditions.checkNotNull(mainLauncherModule);
      return this;
    }

    /**
     * Null is rejected here with NullPointerException.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * The module falls back to a default instance, but a missing appComponent makes build() throw
     * IllegalStateException.
     */
    public MainLauncherComponent build() {
      if (mainLauncherModule == null) {
        this.mainLauncherModule = new MainLauncherModule();
      }
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new MainLauncherComponentImpl(mainLauncherModule, appComponent);
    }
  }
}
