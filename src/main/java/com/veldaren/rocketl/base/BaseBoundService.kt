package com.veldaren.rocketl.base

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/**
 * A service that the app binds through BoundServicesManager. Binding hands back a
 * [NotificationServiceBinder], through which the connection reaches the service itself.
 */
abstract class BaseBoundService : Service() {

    inner class NotificationServiceBinder : Binder() {
        val service: BaseBoundService
            get() = this@BaseBoundService
    }

    private val binder = NotificationServiceBinder()

    override fun onBind(intent: Intent): IBinder = binder
}
