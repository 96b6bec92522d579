/*
 * Stand-in for Firebase Cloud Messaging (not used here: it talks to Google's servers, which cannot
 * be pointed at this machine). The token is made once per install and kept in the app's
 * preferences and, once made, handed to the app's FirebaseMessagingService (onNewToken), as the
 * real SDK does; topic subscriptions are kept locally. Only the members that the app's code calls
 * are here. Push messages reach the app's FirebaseMessagingService through the start command.
 */
package com.google.firebase.messaging

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {

    /** The registration token of this install. */
    val token: Task<String>
        get() = Tasks.forResult(currentToken())

    fun subscribeToTopic(topic: String): Task<Void> {
        prefs()?.let { p ->
            val topics = HashSet(p.getStringSet(KEY_TOPICS, emptySet()) ?: emptySet())
            topics.add(topic)
            p.edit().putStringSet(KEY_TOPICS, topics).apply()
        }
        return Tasks.forResult(null)
    }

    fun unsubscribeFromTopic(topic: String): Task<Void> {
        prefs()?.let { p ->
            val topics = HashSet(p.getStringSet(KEY_TOPICS, emptySet()) ?: emptySet())
            topics.remove(topic)
            p.edit().putStringSet(KEY_TOPICS, topics).apply()
        }
        return Tasks.forResult(null)
    }

    private fun currentToken(): String {
        val p = prefs() ?: return fallbackToken
        return p.getString(KEY_TOKEN, null) ?: UUID.randomUUID().toString().also {
            p.edit().putString(KEY_TOKEN, it).apply()
            newToken(it)
        }
    }

    /** Starts the app's messaging service with a new token, as the SDK's NEW_TOKEN intent does. */
    private fun newToken(token: String) {
        val context = appContext ?: currentApplication() ?: return
        val service = context.packageManager.queryIntentServices(Intent(ACTION_MESSAGING_EVENT).setPackage(context.packageName), 0)
            .firstOrNull()?.serviceInfo ?: return
        val intent = Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).setClassName(context, service.name).putExtra(FirebaseMessagingService.EXTRA_TOKEN, token)
        Handler(Looper.getMainLooper()).post { context.startService(intent) }
    }

    private fun prefs(): SharedPreferences? =
        (appContext ?: currentApplication())?.getSharedPreferences("firebase_messaging_standin", Context.MODE_PRIVATE)

    /** The running app, as the real SDK finds it through its own start-up provider. */
    private fun currentApplication(): Context? = try {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
    } catch (e: Exception) {
        null
    }

    companion object {
        private const val KEY_TOKEN = "token"
        private const val KEY_TOPICS = "topics"
        private const val ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT"
        private val fallbackToken = UUID.randomUUID().toString()
        private val sharedInstance by lazy { FirebaseMessaging() }

        /** Set by the messaging service when it starts. */
        @JvmStatic
        var appContext: Context? = null

        @JvmStatic
        fun getInstance(): FirebaseMessaging = sharedInstance
    }
}
