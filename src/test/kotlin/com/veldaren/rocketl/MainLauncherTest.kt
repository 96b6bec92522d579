/*
 * Drives the launcher end to end under Robolectric against a local server. Fake apps are installed
 * in the shadow package manager, and the home activity is started as for the HOME intent. The
 * tests then check the workspace pages, the hotseat and the icons, the effect of intents and
 * package broadcasts, and the events the tracker sent to the server. Each step that posts work
 * ends by idling the main looper, so the launcher has handled it before the assertions run.
 */
package com.veldaren.rocketl

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import com.veldaren.rocketl.customcontent.news.NewsView
import com.veldaren.rocketl.customcontent.productivity.ProductivityCustomContentView
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.runAppUntil
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import stubs.driver.ProcessMemoryShadow
import stubs.driver.startProviders

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProcessMemoryShadow::class])
class MainLauncherTest : WithLocalServer() {

    private val app = ApplicationProvider.getApplicationContext<LauncherApp>()

    /**
     * Registers a fake app with a launcher activity. Each action is also added as a
     * default-category filter, with the data scheme when one is given, so ACTION_VIEW with http
     * makes the app take web links.
     */
    private fun install(pkg: String, label: String, vararg actions: Pair<String, String?>) {
        val main = ComponentName(pkg, "$pkg.Main")
        val packages = shadowOf(app.packageManager)
        packages.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label } })
        packages.addActivityIfNotPresent(main).apply { nonLocalizedLabel = label; exported = true }
        packages.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        for ((action, scheme) in actions) {
            packages.addIntentFilterForActivity(main, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT); scheme?.let(::addDataScheme) })
        }
    }

    /** The events named [names] that the server has received from this install, waiting up to 5 s for all of them. */
    private fun received(vararg names: String): List<JsonObject> {
        val uuid = app.appComponent.launcherTracker.tracker.uuid
        val end = System.currentTimeMillis() + 5_000
        while (true) {
            val events = server.requests("events.example").map { JsonParser.parseString(it.body).asJsonObject }
                .filter { it["event"].asString in names && it["uuid"].asString == uuid }
            // Returns once there are at least as many events as names, or at the deadline with
            // whatever has arrived. A missing event then shows up as a failed size check rather
            // than a hang.
            if (events.size >= names.size || System.currentTimeMillis() > end) return events
            Thread.sleep(20)
        }
    }

    /**
     * Assumes each child of the layout is a TextView; any other child makes the cast throw.
     */
    private fun titles(layout: CellLayout) = (0 until layout.childCount).map { (layout.getChildAt(it) as TextView).text.toString() }

    /** Starts the app for HOME as the phone does, with the first-run walkthrough done. */
    private fun startHome(): ActivityController<MainLauncher> {
        startProviders(app)
        // Each test is a fresh start of the app; Robolectric keeps the app-state singleton between tests.
        LauncherAppState.getInstance().setFirstLaunch(true)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_function_walkthrough_status", 0).commit()
        val controller = Robolectric.buildActivity(MainLauncher::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()
        // The installed apps load off the main thread, then are bound to the home screen.
        runAppUntil { app.appInfoList.isNotEmpty() }
        // Lets the bind posted to the main thread run, so the icons are in place when the
        // controller is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    private fun send(controller: ActivityController<MainLauncher>, action: String) {
        // The intent goes to the running activity's onNewIntent, as a repeated launch would, and
        // the looper is idled so its work is done.
        controller.newIntent(Intent(action))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theSidePagesOpenAndTheNewsPageGoesAndComesBackByIntent() {
        val controller = startHome()
        val workspace = controller.get().workspace
        // The screen id of the page now shown.
        val page = { workspace.getScreenIdForPageIndex(workspace.currentItem) }
        assertEquals(listOf(-304L, -301L, 0L), (0 until workspace.adapter!!.count).map { workspace.getScreenIdForPageIndex(it) })

        send(controller, "com.zaldario.email.action.VIEW_INBOX")
        assertEquals(-301L, page())
        assertEquals(true, workspace.getCurrentCustomContent() is ProductivityCustomContentView)

        send(controller, "com.zaldario.email.action.DISABLE_NEWS")
        // Disabling the news page removes only the first page, and enabling it puts that page back
        // in front.
        assertEquals(listOf(-301L, 0L), (0 until workspace.adapter!!.count).map { workspace.getScreenIdForPageIndex(it) })
        send(controller, "com.zaldario.email.action.ENABLE_NEWS")
        assertEquals(listOf(-304L, -301L, 0L), (0 until workspace.adapter!!.count).map { workspace.getScreenIdForPageIndex(it) })
        // With the page back, moving to its screen id must show the news view.
        controller.get().moveToCustomContentScreen(-304L, false)
        assertEquals(true, workspace.getCurrentCustomContent() is NewsView)
    }

    @Test
    fun anInstalledIconPackIsAppliedByIntentAndTheIconsAreDrawnAgain() {
        // The pack is installed with the THEMES filter and no scheme. As an app it also gets an
        // icon on the first page, and that icon is the one the test watches.
        install("com.example.roundicons", "Round Icons", "org.adw.launcher.THEMES" to null)
        val controller = startHome()
        val page = controller.get().workspace.screens.get(0)
        val icon = (0 until page.childCount).map { page.getChildAt(it) }.first { (it as TextView).text == "Round Icons" }.tag as AppInfo
        val before = icon.iconBitmap

        controller.newIntent(Intent("com.zaldario.custom.action.APPLY_ICON_PACK").putExtra("pkg", "com.example.roundicons"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(com.zaldario.email.R.string.icon_pack_general_confirmation_toast, "Round Icons"), ShadowToast.getTextOfLatestToast())
        // Compares references, so the icon must hold a new bitmap object, not just different
        // pixels.
        assertEquals(true, icon.iconBitmap !== before)
    }

    @Test
    fun anAppDisabledOnThePhoneLeavesTheHomeScreenAndComesBackWhenEnabled() {
        install("com.android.calendar", "Calendar")
        val controller = startHome()
        val page = controller.get().workspace.screens.get(0)
        assertEquals(1, titles(page).count { it == "Calendar" })

        val main = ComponentName("com.android.calendar", "com.android.calendar.Main")
        fun set(state: Int) {
            // Changes the enabled state, then sends the PACKAGE_CHANGED broadcast the system would
            // send, so the launcher sees the change.
            app.packageManager.setComponentEnabledSetting(main, state, 0)
            app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.fromParts("package", main.packageName, null)))
            shadowOf(Looper.getMainLooper()).idle()
        }
        set(PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
        assertEquals(0, titles(page).count { it == "Calendar" })
        set(PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
        // Exactly one icon after enabling again, so adding the app back must not duplicate it.
        assertEquals(1, titles(page).count { it == "Calendar" })
    }

    @Test
    fun theHomeScreenShowsTheInstalledAppsAndATapOpensOne() {
        install("com.android.dialer", "Phone", Intent.ACTION_DIAL to null)
        install("com.android.chrome", "Chrome", Intent.ACTION_VIEW to "http")
        install("com.android.calendar", "Calendar")
        val controller = startHome()
        val launcher = controller.get()

        // Only Phone and Chrome, the apps with the dial and http view filters, are in the hotseat,
        // in that order. Calendar goes to the first page.
        assertEquals(listOf("Phone", "Chrome"), titles(launcher.hotseat.layout))
        val page = launcher.workspace.screens.get(0)
        assertEquals(true, "Calendar" in titles(page))
        val calendar = (0 until page.childCount).map { page.getChildAt(it) }.first { (it as TextView).text == "Calendar" }
        calendar.performClick()
        // The tap must start the app's launcher activity.
        assertEquals(ComponentName("com.android.calendar", "com.android.calendar.Main"), shadowOf(launcher).nextStartedActivity.component)

        // The first start is the first open; a later one is an app open, which reports a restart for low memory.
        assertEquals(1, received("first_open").size)
        // Set before the resume, so that the app open reports a low-memory restart.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("is_memory", 1).commit()
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if more than one matching event arrived.
        assertEquals("resume", received("app_open").single()["EventSource"].asString)
        assertEquals("true", received("memory_restart").single()["is_low_memory"].asString)
    }
}
