/*
 * Stand-in for Firebase Cloud Messaging (not used here: it talks to Google's servers, which cannot
 * be pointed at this machine). The token is made once per install and kept in the app's
 * preferences; topic subscriptions are kept locally. Only the members that the app's code calls
 * are here. Push messages reach the app's FirebaseMessagingService through the start command.
 */
package com.google.firebase.messaging

import android.content.Context
import android.content.SharedPreferences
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
        }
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
        private val fallbackToken = UUID.randomUUID().toString()
        private val sharedInstance by lazy { FirebaseMessaging() }

        /** Set by the messaging service when it starts. */
        @JvmStatic
        var appContext: Context? = null

        @JvmStatic
        fun getInstance(): FirebaseMessaging = sharedInstance
    }
}
