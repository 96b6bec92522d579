/*
 * Stand-in for the one type of the GetApps store's install-referrer library (not served by the
 * registries here) that the AppsFlyer SDK needs to load on a JVM. The library's client is left
 * out, as on a phone without that store: AppsFlyer looks for the client and skips the store.
 */
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
