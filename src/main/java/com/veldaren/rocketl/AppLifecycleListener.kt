/*
 * Lifecycle observer that records whether the app is on screen by setting an app session value
 * when the owner starts and stops.
 */
package com.veldaren.rocketl

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.veldaren.rocketl.util.Utils

@Suppress("unused")
class AppLifecycleListener : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        // Start and stop are paired, so the session switches back and forth between these two
        // values.
        Utils.setAppSession("homescreen")
    }

    override fun onStop(owner: LifecycleOwner) {
        Utils.setAppSession("out_of_app")
    }
}
