/*
 * Checks that an app update offered by the remote config becomes a notification, that opening the
 * notification starts the update link, and that both steps are tracked in that order.
 */
package com.rm.remoteconfig.appupdates

import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import com.rm.remoteconfig.Remote
import com.rm.tracking.EventTrackingListener
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.WithLocalServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUpdatesTest : WithLocalServer() {

    private val app = ApplicationProvider.getApplicationContext<LauncherApp>()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val tracked = mutableListOf<String>()
    private val listener = object : EventTrackingListener {
        override fun track(event: String, source: String?, otherProps: HashMap<String, String>?) {
            tracked += event
        }
    }

    @Test
    fun theAppsUpdateConfigBecomesANotificationThatOpensTheUpdate() {
        // The app's start asks the config service, which has a newer version than 21190.
        val end = System.currentTimeMillis() + 5_000
        // Polls every 20 ms for up to 5 s, since the fetch runs in the background. If the deadline
        // passes, the !! below fails the test.
        while (Remote.getConfig(app)?.appUpdate == null && System.currentTimeMillis() < end) Thread.sleep(20)
        val update = Remote.getConfig(app)!!.appUpdate!!
        assertEquals(true, update.shouldUpdate)

        AppUpdater(app, listener).pushUpdateIfAvailable()

        val notification = notifications.getNotification(0)
        assertEquals(update.updateMessage, shadowOf(notification).contentText)
        // The activity is built from the intent saved in the notification's pending intent, as a
        // tap would deliver it. It must then start a view of the update URL.
        val opened = Robolectric.buildActivity(AppUpdatesActivity::class.java, shadowOf(notification.contentIntent).savedIntent).create().get()
        assertEquals(update.updateUrl, shadowOf(opened).nextStartedActivity.dataString)
        // The listener records event names in the order they were tracked.
        assertEquals(listOf("rc_app_updates_notification_pushed", "rc_app_updates_notification_clicked"), tracked)
    }
}
