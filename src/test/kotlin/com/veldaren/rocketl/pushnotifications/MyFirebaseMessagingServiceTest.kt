/*
 * Calls MyFirebaseMessagingService directly with hand-built RemoteMessages and tokens, each on a
 * fresh thread through fromFcm, and checks the notification, the events sent to the local server
 * and the Yahoo token stored in the inbox database. The service is created once per test instance,
 * in a field. received idles the main looper while it polls, so work the service posts there can
 * run. The token test stores the account and an old token first, then applies a newer and an older
 * update, in that order.
 */
package com.veldaren.rocketl.pushnotifications

import android.app.NotificationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.WithLocalServer
import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.YahooToken
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest : WithLocalServer() {

    private val app = ApplicationProvider.getApplicationContext<LauncherApp>()
    private val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

    /** Runs [block] as FCM calls the service: off the main thread. */
    private fun fromFcm(block: () -> Unit) = Thread(block).run { start(); join(10_000) }

    /** The events named [name] that the server has received, waiting up to 5 s for one. */
    private fun received(name: String): List<JsonObject> {
        val end = System.currentTimeMillis() + 5_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val events = server.requests("events.example").map { JsonParser.parseString(it.body).asJsonObject }
                .filter { it["event"].asString == name }
            if (events.isNotEmpty() || System.currentTimeMillis() > end) return events
            Thread.sleep(20)
        }
    }

    @Test
    fun aSurveyPushBecomesANotificationThatOpensTheSurveyForThisUser() {
        fromFcm {
            service.onMessageReceived(RemoteMessage(mapOf("pushType" to "email_default_user_survey", "pushId" to "s1",
                "title" to "Two questions", "body" to "Tell us", "url" to "https://survey.example/form?uid="), "m1"))
        }

        // Read right after fromFcm returns, with no waiting, so the service must have posted it on
        // its own thread.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1100)
        assertEquals("Two questions", notification.extras.getString("android.title"))
        val uuid = app.appComponent.launcherTracker.tracker.uuid
        // The pushed url ends in "uid=", and the notification's intent carries it with the
        // tracker's uuid appended.
        assertEquals("https://survey.example/form?uid=$uuid", shadowOf(notification.contentIntent).savedIntent.dataString)
        assertEquals("email_default_user_survey", received("push_received").single()["pushType"].asString)
    }

    @Test
    fun aNewTokenIsReportedAndATokenUpdateReplacesOnlyAnOlderYahooToken() {
        fromFcm { service.onNewToken("token-2") }
        // The new token goes out as a fb_token_refresh event.
        assertEquals("token-2", received("fb_token_refresh").single()["fb_token"].asString)

        val database = InboxDatabase.getDatabase(app)
        val tokens = database.yahooTokenDao()
        // The database writes also go through fromFcm, keeping them off the main thread.
        fromFcm { database.emailAccountDao().insert(EmailAccount("me@yahoo.example", AccountType.YAHOO)) }
        // The stored token starts with timeStamp "1000".
        fromFcm { tokens.insert(YahooToken("me@yahoo.example", "old", 1L, null, "refresh-old", timeStamp = "1000")) }
        fun update(access: String, timeStamp: String) = fromFcm { service.onMessageReceived(RemoteMessage(mapOf("pushType" to "access_token_update",
            "accessToken" to access, "refreshToken" to "refresh-$access", "emailAddress" to "me@yahoo.example",
            "accessTokenExpiration" to "3600", "timeStamp" to timeStamp))) }
        // timeStamp 1200 is newer than the stored 1000, so this update replaces the token.
        update("new", "1200")
        // timeStamp 1100 is older than the 1200 now stored, so this update must leave the row as
        // it is.
        update("stale", "1100")
        var token: YahooToken? = null
        // Read on another thread and handed back through the captured var; join makes the write
        // visible to the test thread.
        fromFcm { token = tokens.get("me@yahoo.example") }
        // The expiration is stored as the 3600 sent, as a Long, next to the newer update's tokens
        // and timeStamp.
        assertEquals(listOf("new", "refresh-new", 3600L, "1200"), token!!.run { listOf(accessToken, refreshToken, expirationTime, timeStamp) })
    }
}
