/*
 * Checks the read-receipt path. A pixel row is stored for a sent mail, and the inbox page is
 * opened. A read_receipt push naming the pixel is then delivered to the messaging service on its
 * own thread. The test waits until the pixel reads as read and a notification shows the mail's
 * subject. The database calls run on a separate thread and block for their result.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import android.app.Notification
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.WithLocalServer
import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailPixel
import com.veldaren.rocketl.pushnotifications.MyFirebaseMessagingService
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class InboxReadReceiptTest : WithLocalServer() {

    /**
     * Fixed for the test's lifetime, so the dao and the checks use this test's application.
     */
    private val app = ApplicationProvider.getApplicationContext<LauncherApp>()
    private val pixels = InboxDatabase.getDatabase(app).emailPixelDao()
    /**
     * !! throws if the pixel row is missing, failing the test and not reporting it as unread.
     */
    private fun read(): Boolean = Executors.newSingleThreadExecutor().submit<Boolean> { pixels.getEmailPixelByPixelId("px-41")!!.readStatus }.get()

    @Test
    fun aReadReceiptPushMarksTheSentMailsPixelReadAndTellsThePerson() {
        // The pixel that a mail sent with a read receipt carries.
        Executors.newSingleThreadExecutor().submit { pixels.insert(EmailPixel("px-41", "sent-41", false, "ana.ruiz@example.org", "Budget 2027")) }.get()
        // The inbox page, where the receipts are received, as the workspace shows it.
        openInbox()

        // create() runs the service's onCreate, as the system would before delivering a message.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // run here is Kotlin's scope function: the thread is started and joined for up to 10 s,
        // off the main looper.
        Thread { service.onMessageReceived(RemoteMessage(mapOf("pushType" to "read_receipt", "pixelId" to "px-41"), "m41")) }.run { start(); join(10_000) }
        val notices = shadowOf(app.getSystemService(NotificationManager::class.java))
        // A notice counts only when its text equals the subject stored with the pixel.
        fun told() = notices.allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() == "Budget 2027" }
        // Both the database update and the notification must land before the assertions.
        runAppUntil { read() && told() }

        assertTrue(read())
        assertTrue(notices.allNotifications.map { it.extras }.toString(), told())
    }
}
