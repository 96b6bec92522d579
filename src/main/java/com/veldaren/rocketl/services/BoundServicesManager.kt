/*
 * Wraps Application.bindService so that the manager records each bound service connection under
 * the string form of the service's component name. A connected binder is kept under the same kind
 * of key, but only if it is a NotificationServiceBinder. The caller's own ServiceConnection, if
 * one is given, receives every connect and disconnect callback. On disconnect, both maps drop the
 * entry, and the service leaves the foreground with its notification removed. The notification
 * channel is created in init, before any binding.
 */
package com.veldaren.rocketl.services

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.veldaren.rocketl.base.BaseBoundService
import com.veldaren.rocketl.notifications.NotificationChannels
import com.veldaren.rocketl.notifications.SearchNotificationService
import timber.log.Timber

class BoundServicesManager(private val application: Application) {

    /**
     * Binders keyed by ComponentName.toString(), and only filled when the connected IBinder is a
     * NotificationServiceBinder.
     */
    val keyServiceMap = HashMap<String, BaseBoundService.NotificationServiceBinder>()
    /**
     * Wrapper connections keyed by intent.component.toString(), which is the text "null" for an
     * intent with no explicit component.
     */
    val keyConnectionMap = HashMap<String, ServiceConnection>()
    private val persistentNotifId = SearchNotificationService.SEARCH_BAR_ID
    private var channel: NotificationChannel? = null

    init {
        this.channel = createNotificationChannel()
    }

    companion object

    fun bindService(intent: Intent, connection: ServiceConnection?, flags: Int) {
        val inner = object: ServiceConnection {

            override fun onServiceDisconnected(name: ComponentName?) {
                connection?.onServiceDisconnected(name)
                // A null name still yields the key "null", so removal never throws.
                keyConnectionMap.remove(name.toString())
                // The binder is taken out first so that its service can be reached and moved out
                // of the foreground.
                val serviceBinder = keyServiceMap.remove(name.toString())
                val service = serviceBinder?.service
                service?.stopForeground(true)
            }

            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                (service as? BaseBoundService.NotificationServiceBinder)?.let { keyServiceMap[name.toString()] = it }
                connection?.onServiceConnected(name, service)
            }
        }
        application.bindService(intent, inner, flags)
        // Stored after the bind is requested, using the same string form that the callbacks later
        // get through their name argument.
        keyConnectionMap[intent.component.toString()] = inner
    }

    /**
     * Registers the launcher services channel with NotificationManager and returns it; init keeps
     * the result.
     */
    fun createNotificationChannel(): NotificationChannel {
        val notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager

        // Create the NotificationChannel
        val mChannel = NotificationChannels.launcherServicesChannel()

        notificationManager.createNotificationChannel(mChannel)
        Timber.d("Service started in Foreground")
        return mChannel
    }
}
