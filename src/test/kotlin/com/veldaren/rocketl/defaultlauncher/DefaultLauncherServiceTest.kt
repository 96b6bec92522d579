/*
 * Makes another app the preferred home activity on the shadow PackageManager, then checks that
 * DefaultLauncherService posts a notification. It also checks that opening MainLauncher with that
 * notification's content intent leads to the system's home settings and to the default-launcher
 * dialog. The setup installs a package, registers an exported activity with a MAIN, HOME and
 * DEFAULT filter and sets it as preferred, so DefaultLauncher.isDefaultLauncher reports false
 * before the service is created.
 */
package com.veldaren.rocketl.defaultlauncher

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.provider.Settings
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.MainLauncher
import com.veldaren.rocketl.WithLocalServer
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.runAppUntil
import com.zaldario.email.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.driver.startProviders

@RunWith(RobolectricTestRunner::class)
class DefaultLauncherServiceTest : WithLocalServer() {

    private val app = ApplicationProvider.getApplicationContext<LauncherApp>()

    @Test
    @Suppress("DEPRECATION") // addPreferredActivity: how the phone's settings pick the default home app
    fun whileAnotherHomeAppIsDefaultTheServiceNotifiesAndItsTapOpensTheHomeSettings() {
        val other = ComponentName("com.android.launcher3", "com.android.launcher3.Home")
        val packages = shadowOf(app.packageManager)
        // The package must be installed before activities and filters can be registered for it.
        packages.installPackage(PackageInfo().apply { packageName = other.packageName; applicationInfo = ApplicationInfo().apply { packageName = other.packageName } })
        val home = IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_HOME); addCategory(Intent.CATEGORY_DEFAULT) }
        packages.addActivityIfNotPresent(other).exported = true
        packages.addIntentFilterForActivity(other, home)
        // MATCH_CATEGORY_EMPTY with a one-component set makes that component the preferred handler
        // for the home filter.
        app.packageManager.addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, arrayOf(other), other)
        // The precondition: this app is not the default home app.
        assertEquals(false, DefaultLauncher.isDefaultLauncher(app))

        Robolectric.buildService(DefaultLauncherService::class.java).create()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val end = System.currentTimeMillis() + 15_000 // the first check runs 5 s after the start
        // Polls for id 223 every 50 ms against real time only; the main looper is not idled here.
        while (notifications.getNotification(223) == null && System.currentTimeMillis() < end) Thread.sleep(50)
        val notification = notifications.getNotification(223)
        // "android.title" is the value of Notification.EXTRA_TITLE.
        assertEquals(app.getString(R.string.default_notification_title), notification.extras.getString("android.title"))

        // The person taps it: the launcher prompts to make it the default and sends them to the system's home app settings.
        startProviders(app)
        // The walkthrough status is set as in the other tests before the launcher opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_function_walkthrough_status", 0).commit()
        // Launches MainLauncher, fully set up, with the intent saved in the notification's
        // PendingIntent.
        val launcher = Robolectric.buildActivity(MainLauncher::class.java, shadowOf(notification.contentIntent).savedIntent).setup().get()
        runAppUntil { app.appInfoList.isNotEmpty() } // the launcher handles its intent once the apps, loaded off the main thread, are bound
        shadowOf(Looper.getMainLooper()).idle()
        // Drains every start the launcher recorded: generateSequence stops at the first null from
        // nextStartedActivity.
        val started = generateSequence { shadowOf(launcher).nextStartedActivity }.map { it.action }.toList()
        assertEquals(true, Settings.ACTION_HOME_SETTINGS in started)
        // The default-launcher prompt is shown as a fragment under this tag.
        assertEquals(true, launcher.supportFragmentManager.findFragmentByTag("default_dialog_fragment") != null)
    }
}
