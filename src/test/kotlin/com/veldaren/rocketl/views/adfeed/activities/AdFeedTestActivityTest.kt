/*
 * Starts AdFeedTestActivity, then waits up to ten seconds for the local ad server to record both a
 * tiles request and a keyword block request. Afterwards it checks the PlacementId parameter of the
 * keyword request.
 */
package com.veldaren.rocketl.views.adfeed.activities

import android.os.Looper
import com.veldaren.rocketl.WithLocalServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdFeedTestActivityTest : WithLocalServer() {

    @Test
    fun theAdFeedAsksTheAdServerForSponsoredTilesAndNewsTabKeywords() {
        Robolectric.buildActivity(AdFeedTestActivity::class.java).setup()
        val end = System.currentTimeMillis() + 10_000
        // Collects the paths of every request the ad host has received, as a set.
        fun paths() = server.requests("adp-service.example").map { it.path }.toSet()
        while (!paths().containsAll(listOf("/marketplacetiles", "/ad/keywordblock")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()

        // first throws if the loop timed out without a keyword block request.
        val keywords = server.requests("adp-service.example").first { it.path == "/ad/keywordblock" }
        // Takes the text between "PlacementId=" and the next "&"; if the parameter is absent,
        // substringAfter returns the whole query, and the comparison fails.
        assertEquals("1002", keywords.query!!.substringAfter("PlacementId=").substringBefore("&"))
        assertEquals(true, "/marketplacetiles" in paths())
    }
}
