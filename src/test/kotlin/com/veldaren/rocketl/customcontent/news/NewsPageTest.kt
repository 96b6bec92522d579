/*
 * Drives the whole launcher from a HOME intent to the news page. The walkthrough preference is
 * written before the activity is built. The News icon's click starts a trampoline activity, and
 * that activity's own outgoing intent is fed back to the launcher. The test then checks that the
 * workspace's custom content is the news view with its feed inside the container. Last, it polls
 * the events server until both the icon-click and the ad-impression events have been posted.
 */
package com.veldaren.rocketl.customcontent.news

import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.MainLauncher
import com.veldaren.rocketl.WithLocalServer
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.runAppUntil
import com.zaldario.email.R
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.driver.startProviders

@RunWith(RobolectricTestRunner::class)
class NewsPageTest : WithLocalServer() {

    private val app = ApplicationProvider.getApplicationContext<LauncherApp>()

    @Test
    fun theNewsIconOnTheHomeScreenOpensTheNewsPageWithItsFeed() {
        // The app started for HOME, the walkthrough done.
        startProviders(app)
        // commit() writes synchronously, so the value is stored before the launcher below is
        // built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_function_walkthrough_status", 0).commit()
        val controller = Robolectric.buildActivity(MainLauncher::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()
        runAppUntil { app.appInfoList.isNotEmpty() } // the installed apps load off the main thread
        // Flushes whatever the installed-app load left queued on the main looper before the
        // workspace is read.
        shadowOf(Looper.getMainLooper()).idle()
        val launcher = controller.get()

        // The person taps the News icon; its activity hands the news action to the launcher.
        val home = launcher.workspace.screens.get(0)
        (0 until home.childCount).map(home::getChildAt).first { (it as TextView).text == "News" }.performClick()
        // Only create() is run; the trampoline has handed on the intent and finished by the end of
        // it, which isFinishing confirms.
        val trampoline = Robolectric.buildActivity(DummyNewsIconActivity::class.java, shadowOf(launcher).nextStartedActivity).create().get()
        assertTrue(trampoline.isFinishing)
        // newIntent delivers the trampoline's intent to the launcher instance already running
        // instead of building a new one; idle then runs what that intent set off.
        controller.newIntent(shadowOf(trampoline).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idle()

        val news = launcher.workspace.currentCustomContent as NewsView
        // assertSame checks identity: the feed view itself is the container's first child.
        assertSame(news.adFeedView, news.findViewById<FrameLayout>(R.id.frameLayout_newsView_container).getChildAt(0))

        val end = System.currentTimeMillis() + 5_000
        var events = emptyList<String>()
        while (!events.containsAll(listOf("news_home_icon_clicked", "adp_impression")) && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            // Each recorded request body is parsed as JSON and its event field read; the list is
            // rebuilt from the whole log on every pass.
            events = server.requests("events.example").map { JsonParser.parseString(it.body).asJsonObject["event"].asString }
        }
        assertTrue(events.toString(), events.containsAll(listOf("news_home_icon_clicked", "adp_impression")))
    }
}
