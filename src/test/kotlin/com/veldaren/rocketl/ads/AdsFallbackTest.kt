/*
 * Checks the ad managers against the local servers that WithLocalServer starts. An interstitial
 * with no fill falls back to the keyword screen, whose items come from the ad server. Forced
 * keyword screens stop after four shows. Native ads post their impression and open their click as
 * a browser intent. Each test builds a bare Activity as host, drives a manager, then runs the main
 * looper and polls until the background HTTP work lands. Finally it reads what the server
 * recorded, filtered by host name.
 */
package com.veldaren.rocketl.ads

import android.app.Activity
import android.os.Looper
import com.veldaren.rocketl.WithLocalServer
import com.veldaren.rocketl.ads.yahoo.appview.AppViewInterstitialActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsFallbackTest : WithLocalServer() {

    /** Runs the main looper until [done] holds, for at most 10 s of background work. */
    private fun idleUntil(done: () -> Boolean) {
        // Wall-clock deadline: once it passes, the loop simply returns whether or not done holds,
        // and the caller's own assertions then report the failure.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // idle() runs only the tasks already queued on the main looper; the short real sleep
            // gives the HTTP threads time to finish and post their results before the next pass.
            Thread.sleep(20)
        }
    }

    @Test
    fun withNoFillTheInterstitialFallsBackToTheKeywordScreenFilledFromTheAdServer() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = AdmobInterstitialManager(host, Placement.APPS_DRAWER)
        manager.loadAd()
        // Runs the load's main-thread callbacks, so show() acts on the load's outcome; the test
        // expects no fill here, so show() starts the keyword screen instead of an ad.
        shadowOf(Looper.getMainLooper()).idle()
        manager.show()

        // nextStartedActivity pops the intent the host launched; building the screen from that
        // same intent hands it whatever extras the manager put in.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(AppViewInterstitialActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(AppViewInterstitialActivity::class.java, intent).setup().get()
        // The adapter fills from the ad server's reply on a background thread, so a single idle is
        // not enough and this polls.
        idleUntil { screen.adapter.itemCount > 0 }

        // single fails unless the screen requested /ad/appviewinterstitial exactly once; the
        // placement id is cut from the raw query between "PlacementId=" and the next "&".
        val request = server.requests("adp-service.example").single { it.path == "/ad/appviewinterstitial" }
        assertEquals("1033", request.query!!.substringAfter("PlacementId=").substringBefore("&"))
        assertEquals(4, screen.adapter.itemCount)
    }

    @Test
    fun theKeywordScreenIsForcedForFourFailedShowsThenWaitsOutItsCoolDown() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = AdmobInterstitialManager(host, Placement.NEWS_TAB)
        // No loadAd here, so nothing is filled; each of the four shows must still start the
        // keyword screen, and popping each intent means the next check sees only the new one.
        repeat(4) {
            manager.show()
            assertEquals(AppViewInterstitialActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        }
        manager.show()
        // The fifth show starts nothing, so the queue of started activities is empty and
        // nextStartedActivity is null.
        assertNull(shadowOf(host).nextStartedActivity)
    }

    @Test
    fun nativeAdsFromTheAdServerReportTheirImpressionAndOpenTheirClickInTheBrowser() {
        val host = host()
        var ads: List<AdUnit>? = null
        // getAds reports through its callback, which runs later on the looper, so ads stays null
        // until idleUntil has let the reply arrive.
        AdpAdManager(host, Placement.INBOX_FRAGMENT).getAds(2) { ads = it }
        idleUntil { ads != null }

        assertEquals(listOf("Weekend trips from 49", "New releases this week"), ads!!.map { it.subject })
        // last takes the newest /ad/native request in the server's log, and the placement id is
        // cut out of its query as above.
        assertEquals("1076", server.requests("adp-service.example").last { it.path == "/ad/native" }.query!!
            .substringAfter("PlacementId=").substringBefore("&"))

        ads!![0].recordImpression()
        // A lambda, so each call re-reads the server's log; the impression is posted off the main
        // thread and can land after recordImpression returns.
        val posted = { server.requests("adp-service.example").filter { it.path == "/impression" && it.method == "POST" } }
        idleUntil { posted().isNotEmpty() }
        // single means exactly one POST reached /impression, and its query begins with ad=200, the
        // same id the click intent carries below.
        assertEquals("ad=200", posted().single().query!!.substringBefore("&"))

        (ads!![0] as AdpAdUnit).performClick(host)
        val opened = shadowOf(host).nextStartedActivity
        assertEquals("com.zaldario.email.action.BROWSER", opened.action)
        // The local server is addressed as its base URL followed by the host name, so the ad
        // server's host appears as the first path segment rather than as the URI's host.
        assertEquals("/adp-service.example/click", opened.data!!.path)
        assertEquals("200", opened.data!!.getQueryParameter("ad"))
    }

    private fun host() = Robolectric.buildActivity(Activity::class.java).setup().get()
}
