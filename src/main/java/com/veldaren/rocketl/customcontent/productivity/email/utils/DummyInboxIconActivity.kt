package com.veldaren.rocketl.customcontent.productivity.email.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.veldaren.rocketl.MainLauncher

/**
 * Target of the read-receipt and response-reminder notifications (extras "readReceiptExtra",
 * "responseReminderExtra"): it opens the inbox page of the launcher with those extras and closes.
 */
class DummyInboxIconActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inboxIntent = Intent(this, MainLauncher::class.java)
        intent.extras?.let { inboxIntent.putExtras(it) }
        inboxIntent.action = "com.zaldario.email.action.VIEW_INBOX"
        inboxIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(inboxIntent)
        finish()
    }
}
