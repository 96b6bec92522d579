/*
 * Supplies a HomeDefaultWorkspace, creating a new instance on every call; any reuse comes from the
 * caller's caching.
 */
package com.veldaren.rocketl.di;

import com.veldaren.rocketl.homedefault.HomeDefaultWorkspace;

import dagger.Module;
import dagger.Provides;

@Module
public class MainLauncherModule {

    @Provides
    public HomeDefaultWorkspace provideHomeDefaultWorkspace() {
        return new HomeDefaultWorkspace();
    }

}
