/*
 * Stand-in for Firebase Cloud Messaging's service: a plain service that receives new tokens and
 * push messages. Here the start command hands messages to it (no Google servers).
 */
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    override fun onCreate() {
        super.onCreate()
        FirebaseMessaging.appContext = applicationContext
    }

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
