/*
 * Wraps the Firebase Remote Config singleton, which is created lazily on first use. init sets a
 * one-hour minimum fetch interval and the XML defaults, then starts a fetch. Each fetch reports
 * its outcome to an optional listener and logs failures.
 */
package com.veldaren.rocketl.customcontent.firebase

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.zaldario.email.R

import timber.log.Timber

object RemoteConfigManager : RemoteConfig {
    private val firebaseRemoteConfig by lazy { FirebaseRemoteConfig.getInstance() }

    fun init() {
        firebaseRemoteConfig.setConfigSettingsAsync(FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build())

        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        fetch()
    }

    override fun fetch(listener: RemoteConfigFetchListener?) {
        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener {
                    // On success, activate runs again after fetchAndActivate before the listener
                    // is told.
                    if (it.isSuccessful) {
                        firebaseRemoteConfig.activate()
                        listener?.onFetchComplete()
                    } else {
                        // The listener's no-argument failure call fires only on cancellation; a
                        // task that failed with an exception also reaches the failure listener
                        // below with its throwable.
                        if (it.isCanceled) listener?.onFetchFailed()
                        Timber.w("Fetch was not successful")
                    }
                }
                .addOnFailureListener {
                    listener?.onFetchFailed(it)
                    Timber.e(it, "Fetch Failed")
                }
    }


}
