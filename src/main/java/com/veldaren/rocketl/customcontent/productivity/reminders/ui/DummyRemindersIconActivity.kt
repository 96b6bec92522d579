/*
 * Acts as a pass-through entry point with no UI of its own: it logs an icon click, logs a
 * notification click as well when the launching intent carries test_notification_click set to
 * true, then starts MainLauncher with the VIEW_REMINDERS action and finishes.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.MainLauncher
import com.veldaren.rocketl.util.Utils

class DummyRemindersIconActivity: Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.trackEvent(
            Event(
                "email_reminders_icon_clicked",
                EventType.Click,
                EventImportance.Info,
                EventActivityLevel.Active,
                null
            )
        )
        // When the intent has no extras at all, only the icon click is logged.
        intent.extras?.let {
            if (it.getBoolean("test_notification_click", false)) {
                Utils.trackEvent(
                    Event(
                        "reminder_notification_clicked",
                        EventType.Click,
                        EventImportance.Info,
                        EventActivityLevel.Active,
                        null
                    )
                )
            }
        }
        val launchIntent = Intent(this, MainLauncher::class.java)
        launchIntent.action = "com.zaldario.email.action.VIEW_REMINDERS"
        startActivity(launchIntent)
        // Finishing right after startActivity keeps this activity off the back stack, so Back does
        // not return to it.
        finish()
    }
}
