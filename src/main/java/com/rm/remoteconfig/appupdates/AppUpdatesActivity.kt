package com.rm.remoteconfig.appupdates

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * Opened from the update notification: tracks the click (the event name comes as the intent's
 * type), opens the update URL (the intent's action) and closes.
 */
class AppUpdatesActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.type?.let { AppUpdater.appUpdateTrackingListener?.track(it) }
        intent.action?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
        finish()
    }
}
