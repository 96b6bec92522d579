/*
 * Sends events through the app's launcher tracker and reads back what the local server received on
 * the events host. received parses each request body as JSON and keeps the events with the given
 * names, waiting until it has as many matches as names or time runs out. One test checks the
 * fields sent along with an event. The other sets a German SIM country and shows that an event
 * tracked before consent is not received, while one tracked after consent is.
 */
package com.veldaren.rocketl.eventracking

import android.telephony.TelephonyManager
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.WithLocalServer
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventTrackingTest : WithLocalServer() {

    private val app = ApplicationProvider.getApplicationContext<LauncherApp>()

    /**
     * Every event here is a Click of Info importance with an account param of gmail; the server
     * sees the type lower-cased as "click".
     */
    private fun track(name: String) = app.appComponent.launcherTracker.eventTracking(
        Event(name, EventType.Click, EventImportance.Info, EventActivityLevel.Active, "test", hashMapOf("account" to "gmail"))
    )

    /** The events named [names] that the server has received, waiting up to [millis] for all of them. */
    private fun received(vararg names: String, millis: Long = 5_000): List<JsonObject> {
        val end = System.currentTimeMillis() + millis
        while (true) {
            val events = server.requests("events.example").map { JsonParser.parseString(it.body).asJsonObject }
                .filter { it["event"].asString in names }
            // Counts matches, not distinct names, so two copies of one event would also satisfy
            // two names.
            if (events.size >= names.size || System.currentTimeMillis() > end) return events
            Thread.sleep(20)
        }
    }

    @Test
    fun anEventTrackedInTheAppReachesTheEventsServerWithTheAppsParams() {
        track("inbox_opened")

        val event = received("inbox_opened").single()
        assertEquals("click", event["eventType"].asString)
        assertEquals("gmail", event["account"].asString)
        assertEquals("email_home", event["pubid"].asString)
        assertEquals("com.zaldario.email", event["productid"].asString)
        // The uuid sent must be the tracker's own.
        assertEquals(app.appComponent.launcherTracker.tracker.uuid, event["uuid"].asString)
        assertEquals("2.11.90", event["appversion"].asString)
    }

    @Test
    fun insideTheEeaEventsGoOutOnlyAfterConsent() {
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimCountryIso("de")
        track("before_consent")
        // Only 1 s is given to rule the event out.
        assertEquals(emptyList<JsonObject>(), received("before_consent", millis = 1_000))

        // Consent is written straight into the tracking library's shared preferences.
        app.getSharedPreferences("com.zaldario.tracking", 0).edit().putBoolean("gdpr_consent", true).commit()
        track("after_consent")
        // Waits for both names, which only ends early if both arrive; the result must hold only
        // after_consent, so the earlier event was not sent after consent either.
        assertEquals(listOf("after_consent"), received("after_consent", "before_consent", millis = 2_000).map { it["event"].asString })
    }
}
