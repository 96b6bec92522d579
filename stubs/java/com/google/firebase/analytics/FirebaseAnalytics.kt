/*
 * Stand-in for Firebase Analytics (not used here: it reports to Google's servers, which cannot be
 * pointed at this machine). It sends nothing. Only the members that the app's compiled code calls
 * are here.
 */
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseAnalytics private constructor() {

    private val instanceId = UUID.randomUUID().toString().replace("-", "")

    /** This install's analytics id (made at start; kept for the process). */
    val appInstanceId: Task<String>
        get() = Tasks.forResult(instanceId)

    fun logEvent(name: String, params: Bundle?) {}

    fun setUserId(id: String?) {}

    fun setUserProperty(name: String, value: String?) {}

    companion object {
        private val sharedInstance by lazy { FirebaseAnalytics() }

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = sharedInstance
    }
}
