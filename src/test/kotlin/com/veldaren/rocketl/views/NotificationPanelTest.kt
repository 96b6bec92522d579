/*
 * Drives the pulled-down notification panel of MainLauncher. Typed and spoken searches must start
 * the in-app browser with the expected URL and write a history row, and a tap in the apps row must
 * launch an installed app. One lazily built launcher per test is shared by the helpers. search()
 * opens the panel, types, taps and then polls started() for the browser intent, since the search
 * finishes off the main thread. History is read straight from the database with the same bounded
 * polling.
 */
package com.veldaren.rocketl.views

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.view.View
import android.view.View.MeasureSpec
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.LauncherAppState
import com.veldaren.rocketl.MainLauncher
import com.veldaren.rocketl.WithLocalServer
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.runAppUntil
import com.veldaren.rocketl.browser.BrowserActivity
import com.veldaren.rocketl.search.HistoryDatabase
import com.veldaren.rocketl.settings.SettingsItemPresenter
import com.zaldario.email.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import stubs.driver.startProviders

@RunWith(RobolectricTestRunner::class)
class NotificationPanelTest : WithLocalServer() {

    /**
     * The application, whose appInfoList the launcher fills with installed apps.
     */
    private val app = ApplicationProvider.getApplicationContext<LauncherApp>()
    /** The launcher of a person who has been through the walkthrough, on a phone that started the app's providers. */
    private val launcher by lazy {
        // Providers start before the activity is built, as they do at process start.
        startProviders(app)
        // Each test is a fresh start of the app; Robolectric keeps the app-state singleton between tests.
        LauncherAppState.getInstance().setFirstLaunch(true)
        // commit() writes the flag synchronously, before the activity is built, so the launcher
        // reads it during setup.
        app.getSharedPreferences("com.zaldario.email.prefs", 0).edit().putBoolean("pref_walkthrough_shown", true).commit()
        Robolectric.buildActivity(MainLauncher::class.java).setup().get()
            .also { runAppUntil { app.appInfoList.isNotEmpty() } } // the installed apps load off the main thread
    }

    /**
     * The search bar, the search button, the mic button and the feed all live inside this drawer.
     */
    private fun openPanel() = launcher.findViewById<RMSlidingDrawer>(R.id.slidingDrawer_notif_panel).open()

    /** Types [text] in the pulled-down panel's search bar and taps its search button. */
    private fun search(text: String): Intent {
        // Each call opens the panel again and consumes one started intent, so repeated searches in
        // one test each read their own browser intent.
        openPanel()
        launcher.findViewById<AutoCompleteTextView>(R.id.editText_notif_panel).setText(text)
        launcher.findViewById<View>(R.id.button_notif_panel_search).performClick()
        // The result is whatever started() returns, so on a timeout callers get no browser intent
        // and their !! fails.
        return started()
    }

    /** The next activity the launcher starts, waiting (bounded) for the search's background step. */
    private fun started(): Intent {
        // Five-second bound, checked after each pass.
        val end = System.currentTimeMillis() + 5_000
        while (true) {
            // Idling on each pass runs the main-thread work that the background step posts back.
            shadowOf(Looper.getMainLooper()).idle()
            val intent = shadowOf(launcher).nextStartedActivity
            // Each read consumes the recorded intent, so an intent for any activity other than the
            // browser is dropped; after the bound the last read is returned, even if it is null.
            if (intent?.component?.className == BrowserActivity::class.java.name || System.currentTimeMillis() > end) return intent
            Thread.sleep(20)
        }
    }

    /** The history rows as "title url", waiting (bounded) for [row] as the panel writes on its own thread. */
    private fun history(row: String): List<String> {
        val end = System.currentTimeMillis() + 5_000
        while (true) {
            // Reads every row on each pass; generateSequence stops at the cursor's end, and use
            // closes the cursor.
            val rows = HistoryDatabase.getInstance(app).readableDatabase.rawQuery("SELECT title, url FROM history", null)
                .use { c -> generateSequence { if (c.moveToNext()) "${c.getString(0)} ${c.getString(1)}" else null }.toList() }
            // After the bound the rows are returned without [row], and the caller's membership
            // assertion fails.
            if (row in rows || System.currentTimeMillis() > end) return rows
            Thread.sleep(20)
        }
    }

    @Test
    fun aQueryOpensTheInAppBrowserWithTheChosenEngineAndIsKeptInHistory() {
        SettingsItemPresenter.getInstance(app).setEnabledSearchEngine("https://www.bing.com/search?q=")

        val browser = search("red shoes")

        assertEquals(BrowserActivity::class.java.name, browser.component!!.className)
        assertEquals("https://www.bing.com/search?q=red+shoes", browser.dataString)
        // The "source" extra tells the browser the search came from this panel.
        assertEquals("custom_notification_panel", browser.getStringExtra("source"))
        val row = "red shoes https://www.bing.com/search?q=red+shoes"
        assertTrue(row in history(row))
        // The search bar is empty again after a search.
        assertEquals("", launcher.findViewById<AutoCompleteTextView>(R.id.editText_notif_panel).text.toString())
    }

    @Test
    fun aTypedAddressOpensInTheBrowserAsItIs() {
        val browser = search("example.org/news")

        assertEquals(BrowserActivity::class.java.name, browser.component!!.className)
        assertEquals("https://example.org/news", browser.dataString)

        // A phrase that only mentions an address is searched with the chosen engine.
        SettingsItemPresenter.getInstance(app).setEnabledSearchEngine("https://www.bing.com/search?q=")
        // The phrase contains an address, but it is encoded and appended to the engine prefix like
        // any other query.
        assertEquals("https://www.bing.com/search?q=reviews+of+example.org", search("reviews of example.org").dataString)
    }

    @Test
    fun aSpokenQueryIsSearchedLikeATypedOne() {
        // The phone has a speech recognition service.
        val recognizer = ComponentName("com.android.speech", "com.android.speech.Recognizer")
        // A service that answers the RecognitionService interface makes a recogniser available, so
        // the mic button can start a SpeechRecognizer.
        shadowOf(app.packageManager).addServiceIfNotPresent(recognizer)
        shadowOf(app.packageManager).addIntentFilterForService(recognizer, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        SettingsItemPresenter.getInstance(app).setEnabledSearchEngine("https://duckduckgo.com/?t=EmailLauncher&q=")
        openPanel()

        launcher.findViewById<View>(R.id.button_mic_notif_panel).performClick()
        val heard = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("weather today")) }
        // Delivers "weather today" as the recogniser's result, which must then go through the same
        // search path and be encoded as "weather+today".
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard)

        val browser = started()
        assertEquals("https://duckduckgo.com/?t=EmailLauncher&q=weather+today", browser.dataString)
        // The "location" extra marks the search as spoken; the typed searches above do not check
        // it.
        assertEquals("voice", browser.getStringExtra("location"))
    }

    @Test
    fun anInstalledAppInTheAppsRowOpens() {
        val main = ComponentName("com.android.calendar", "com.android.calendar.Main")
        val packages = shadowOf(app.packageManager)
        // The package gets an ApplicationInfo with its label, and the activity below gets a
        // MAIN/LAUNCHER filter, so the app is listed as launchable.
        packages.installPackage(PackageInfo().apply { packageName = main.packageName; applicationInfo = ApplicationInfo().apply { packageName = main.packageName; nonLocalizedLabel = "Calendar" } })
        packages.addActivityIfNotPresent(main).apply { nonLocalizedLabel = "Calendar"; exported = true }
        packages.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        shadowOf(app).checkActivities(true) // like a phone: an intent that no activity answers is not started
        openPanel()
        // Idling after opening lets the feed bind its content.
        shadowOf(Looper.getMainLooper()).idle()
        val feed = launcher.findViewById<RecyclerView>(R.id.recyclerView_notif_panel)
        // Exact 1080 by 1920 specs make the feed lay out its rows, including the nested apps row,
        // before findViewById looks for it.
        feed.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        feed.layout(0, 0, 1080, 1920)

        val row = feed.findViewById<RecyclerView>(R.id.apps_rv)
        (0 until row.childCount).map(row::getChildAt).first { it.findViewById<TextView>(R.id.search_app_tv).text == "Calendar" }.performClick()
        // With checkActivities on, a start that no activity answers is not recorded, so this also
        // checks that the intent resolves to the installed activity.
        assertEquals(main, shadowOf(launcher).nextStartedActivity?.component)
    }
}
