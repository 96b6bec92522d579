/*
 * Reacts to any broadcast routed to it, whatever its intent, by binding services through
 * LauncherApp.servicesManager with BIND_AUTO_CREATE and a null connection.
 */
package com.veldaren.rocketl.customcontent.productivity.email.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.defaultlauncher.DefaultLauncherService

/**
 * Binds the [InboxPollingService] (unless it is already polling) and the [DefaultLauncherService] on received broadcasts
 */
class InboxBootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val servicesManager = LauncherApp.servicesManager

        // context must be non-null here, otherwise the !! throws before either service is bound.
        if (!InboxPollingService.isPolling(context!!)) {
            servicesManager.bindService(InboxPollingService.getIntent(), null, Context.BIND_AUTO_CREATE)
        }

        servicesManager.bindService(Intent(context, DefaultLauncherService::class.java), null, Context.BIND_AUTO_CREATE)
    }
}
