/*
 * Holds one lazily created factory for the process and builds home-activity components from an
 * application component.
 */
package com.veldaren.rocketl.di;

/**
 * Makes the home activity's component on top of the application's component.
 */
public class MainLauncherComponentFactory {
    private static MainLauncherComponentFactory instance;

    /**
     * Synchronized so two threads cannot both see null and make two factories.
     */
    public static synchronized MainLauncherComponentFactory getInstance() {
        if (instance == null) {
            instance = new MainLauncherComponentFactory();
        }
        return instance;
    }

    public MainLauncherComponent createActivityComponent(AppComponent appComponent) {
        // Builds a new component on every call, nothing cached, so each call gives new unscoped
        // bindings.
        return DaggerMainLauncherComponent.builder()
                .mainLauncherModule(new MainLauncherModule())
                .appComponent(appComponent)
                .build();
    }
}
