/*
 * Stand-in for Firebase Cloud Messaging's service: a plain service that receives new tokens and
 * push messages. Here the start command hands messages to it (no Google servers); a new token
 * comes as a start with ACTION_NEW_TOKEN, handed to onNewToken off the main thread, as the SDK does.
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

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val token = intent?.takeIf { it.action == ACTION_NEW_TOKEN }?.getStringExtra(EXTRA_TOKEN)
        if (token != null) Thread({ onNewToken(token) }, "firebase-messaging").start()
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        const val ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN"
        const val EXTRA_TOKEN = "token"
    }
}
