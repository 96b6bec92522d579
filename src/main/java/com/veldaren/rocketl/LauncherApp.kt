package com.veldaren.rocketl

import android.app.Application

/**
 * The application. Code everywhere reaches it through the static [application].
 */
class LauncherApp : Application() {

    companion object {
        lateinit var application: Application
    }

    override fun onCreate() {
        super.onCreate()
        application = this
    }
}
