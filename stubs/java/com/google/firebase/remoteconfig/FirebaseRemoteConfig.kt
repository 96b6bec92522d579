/*
 * Stand-in for Firebase Remote Config (not used here: it needs Google's servers, which cannot be
 * pointed at this machine). It serves the app's defaults, read from the XML resource the app
 * hands to setDefaultsAsync; a fetch succeeds with no remote values. Only the members the app
 * calls are here.
 */
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.veldaren.rocketl.LauncherApp
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()

    val info = FirebaseRemoteConfigInfo()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    /** Reads a `<defaultsMap>` of `<entry><key/><value/></entry>` elements. */
    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val parser = LauncherApp.application.resources.getXml(resourceId)
        var key: String? = null
        var tag: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.END_TAG -> tag = null
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = parser.text.trim()
                    "value" -> key?.let { defaults[it] = parser.text.trim() }
                }
            }
        }
        parser.close()
        return Tasks.forResult(null)
    }

    fun fetchAndActivate(): Task<Boolean> {
        info.fetchTimeMillis = System.currentTimeMillis()
        return Tasks.forResult(false)
    }

    fun activate(): Task<Boolean> = Tasks.forResult(false)

    fun getString(key: String): String = defaults[key] ?: ""

    fun getBoolean(key: String): Boolean = defaults[key].toBoolean()

    fun getLong(key: String): Long = defaults[key]?.toLongOrNull() ?: 0L

    companion object {
        private val sharedInstance by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = sharedInstance
    }
}
