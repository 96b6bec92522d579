package com.veldaren.rocketl.customcontent.news

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.MainLauncher
import com.zaldario.email.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.LocalServer

@RunWith(RobolectricTestRunner::class)
class NewsPageTest {

    private val app = ApplicationProvider.getApplicationContext<LauncherApp>()

    @Test
    fun theNewsIconOpensTheLauncherOnTheNewsAndTheNewsPageShowsTheFeed() {
        val trampoline = Robolectric.buildActivity(DummyNewsIconActivity::class.java).create().get()
        val opened = shadowOf(trampoline).nextStartedActivity
        assertEquals(MainLauncher::class.java.name, opened.component!!.className)
        assertEquals("com.zaldario.email.action.VIEW_NEWS", opened.action)
        assertTrue(trampoline.isFinishing)

        // The page the workspace puts at -304.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val news = NewsView(activity, null)
        activity.setContentView(news)
        news.onContentShown(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(-304L, news.getCustomScreenId())
        assertSame(news.adFeedView, news.findViewById<FrameLayout>(R.id.frameLayout_newsView_container).getChildAt(0))

        val end = System.currentTimeMillis() + 5_000
        var events = emptyList<String>()
        while (!events.containsAll(listOf("news_home_icon_clicked", "adp_impression")) && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            events = server.requests("events.example").map { JsonParser.parseString(it.body).asJsonObject["event"].asString }
        }
        assertTrue(events.toString(), events.containsAll(listOf("news_home_icon_clicked", "adp_impression")))
    }

    companion object {
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = LocalServer.start()
            System.setProperty("local.server", server.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            System.clearProperty("local.server")
            server.stop()
        }
    }
}
