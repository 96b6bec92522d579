package com.veldaren.rocketl.di;

import com.veldaren.rocketl.MainLauncher;

import dagger.Component;

/**
 * The home activity's component: the home screen layout of its own, Firebase and the logger from
 * the application's component.
 */
@Component(dependencies = AppComponent.class, modules = MainLauncherModule.class)
public interface MainLauncherComponent {
    void inject(MainLauncher mainLauncher);
}
