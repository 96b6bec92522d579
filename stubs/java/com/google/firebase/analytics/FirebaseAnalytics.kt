/*
 * Stand-in for Firebase Analytics (not used here: it reports to Google's servers, which cannot be
 * pointed at this machine). It sends nothing. Only the members that the app's compiled code calls
 * are here.
 */
package com.google.firebase.analytics

import android.content.Context

class FirebaseAnalytics private constructor() {

    companion object {
        private val sharedInstance by lazy { FirebaseAnalytics() }

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = sharedInstance
    }
}
