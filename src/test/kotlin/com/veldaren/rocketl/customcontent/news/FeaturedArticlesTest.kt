/*
 * Shows the news page in a plain AppCompatActivity and scrolls its feed until the featured
 * articles and the ad server's card have appeared as on-screen text. It then checks what the
 * content API and the ad server were asked. texts collects every TextView's text under the page,
 * and the scroll loop gathers what each position renders. The polling loops wait for the
 * impressions that HTTP threads post after the views are shown.
 */
package com.veldaren.rocketl.customcontent.news

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.veldaren.rocketl.WithLocalServer
import com.zaldario.email.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FeaturedArticlesTest : WithLocalServer() {

    /**
     * Depth-first walk: a ViewGroup yields its children's texts in child order, a TextView its own
     * text, and any other view nothing; buttons and edit fields count as TextViews.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun theNewsPageShowsTheFeaturedArticlesAndTheAdCardAndRecordsTheirImpressions() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val news = NewsView(activity, null)
        activity.setContentView(news)
        // Tells the page it is now shown, which starts its loading; nothing is fetched before this
        // call.
        news.onContentShown(false)

        // The articles, and the ad server's card among them, come after the feed's first rows: the
        // person scrolls through the feed.
        val wanted = listOf("City opens new riverside park", "Five tips for a calmer inbox", "Sample Travel", "Pick a city and go.")
        val seen = mutableSetOf<String>()
        val end = System.currentTimeMillis() + 15_000
        // The outer pass repeats for up to 15 s, because rows arrive from HTTP threads and the
        // item count can grow between passes.
        while (!seen.containsAll(wanted) && System.currentTimeMillis() < end) {
            // Looked up on every pass because the list may not exist yet; a null list or adapter
            // counts as zero items, so the pass just waits below.
            val list = news.findViewById<RecyclerView>(R.id.rv_ad_feed)
            for (i in 0 until (list?.adapter?.itemCount ?: 0)) {
                // Only bound rows have views, so each position is scrolled to and idled for 20 ms
                // to let the RecyclerView bind it; the set keeps texts from rows that have since
                // scrolled away.
                list.scrollToPosition(i)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                seen += texts(news)
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertTrue(seen.toString(), seen.containsAll(wanted))
        // Each article shown calls its impression address once, on the HTTP client's threads.
        val shown = { server.requests("content-api.example").filter { it.path == "/impression" }.map { it.query.orEmpty() } }
        val until = System.currentTimeMillis() + 5_000
        // Waits up to 5 s for the c-1001 impression; the loop ends without failing, and the
        // assertions below report what is missing.
        while (shown().none { "content=c-1001" in it } && System.currentTimeMillis() < until) Thread.sleep(20)
        val requests = server.requests("content-api.example")
        // The featured list must have been requested with skip=0 in its query.
        assertTrue(requests.toString(), requests.any { it.path == "/content/featured" && "skip=0" in it.query.orEmpty() })
        assertTrue(requests.toString(), shown().any { "content=c-1001" in it })
        // The card shown records its ad's impression with the ad server.
        val ad = { server.requests("adp-service.example").any { it.method == "POST" && it.path == "/impression" && "ad=200" in it.query.orEmpty() } }
        // Shares the deadline until with the impression wait above, so the two waits together take
        // at most 5 s.
        while (!ad() && System.currentTimeMillis() < until) Thread.sleep(20)
        assertTrue(server.requests("adp-service.example").toString(), ad())
    }
}
