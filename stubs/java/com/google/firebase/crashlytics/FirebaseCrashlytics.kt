/*
 * Stand-in for Firebase Crashlytics (not used here: it reports to Google's servers, which cannot
 * be pointed at this machine). It keeps the user id and keys in memory and sends nothing. Only the
 * members that the app's code calls are here.
 */
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {

    var userId: String? = null
        private set

    val customKeys = HashMap<String, String>()

    fun setUserId(identifier: String) {
        userId = identifier
    }

    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
    }

    companion object {
        private val sharedInstance by lazy { FirebaseCrashlytics() }

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = sharedInstance
    }
}
