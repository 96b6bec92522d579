/*
 * Stand-in for Firebase Crashlytics (not used here: it reports to Google's servers, which cannot
 * be pointed at this machine). It records nothing. Only the
 * members that the app's code calls are here.
 */
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {

    fun setUserId(identifier: String) {}

    fun setCustomKey(key: String, value: String) {}

    companion object {
        private val sharedInstance by lazy { FirebaseCrashlytics() }

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = sharedInstance
    }
}
