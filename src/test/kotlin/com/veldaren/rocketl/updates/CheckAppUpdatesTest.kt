/*
 * Checks that CheckAppUpdates posts the remote config's update message as a notification, skips a
 * push while the stored last push time is recent, and pushes again once that time is a day old. It
 * also checks that each push is reported as an event to the local server. It waits first for the
 * config fetched at app start, then for the events, both with five-second bounds.
 */
package com.veldaren.rocketl.updates

import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.rm.remoteconfig.Remote
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.WithLocalServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CheckAppUpdatesTest : WithLocalServer() {

    private val app = ApplicationProvider.getApplicationContext<LauncherApp>()

    @Test
    fun anAvailableUpdateIsPushedAtMostOnceADay() {
        // The app's start asks the config service, which has a newer version.
        val end = System.currentTimeMillis() + 5_000
        // Polls every 20 ms for up to 5 s; if the config never arrives, the !! below throws.
        while (Remote.getConfig(app)?.appUpdate == null && System.currentTimeMillis() < end) Thread.sleep(20)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        CheckAppUpdates(app)
        assertEquals(Remote.getConfig(app)!!.appUpdate!!.updateMessage, shadowOf(notifications.getNotification(0)).contentText)

        // cancelAll empties the shadow's notification list, so the size check that follows counts
        // only what the second call posts.
        app.getSystemService(NotificationManager::class.java)!!.cancelAll()
        CheckAppUpdates(app)
        assertEquals(0, notifications.size())

        // A day later it is pushed again.
        val prefs = app.getSharedPreferences(app.packageName + "_preferences", 0)
        // Backdating by 86,400,000 ms, which is 24 hours, makes the next call push again; commit()
        // writes synchronously, so CheckAppUpdates reads the new value.
        prefs.edit().putLong("last_notif_pushed_time", System.currentTimeMillis() - 86_400_000L).commit()
        CheckAppUpdates(app)
        assertEquals(1, notifications.size())
        // Counts the posts to the events host whose JSON "event" field names the push; two are
        // expected, one for each notification pushed.
        val pushed = { server.requests("events.example").count { JsonParser.parseString(it.body).asJsonObject["event"].asString == "rc_app_updates_notification_pushed" } }
        val until = System.currentTimeMillis() + 5_000
        while (pushed() < 2 && System.currentTimeMillis() < until) Thread.sleep(20)
        assertEquals(2, pushed())
    }
}
