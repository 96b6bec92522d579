package com.veldaren.rocketl.walkthrough.function_walkthrough

import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.veldaren.rocketl.LauncherAppState
import com.veldaren.rocketl.MainLauncher
import com.veldaren.rocketl.WithLocalServer
import com.zaldario.email.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FunctionWalkthroughTest : WithLocalServer() {

    private fun step(launcher: MainLauncher, tag: String) =
        (launcher.supportFragmentManager.findFragmentByTag("function_walkthrough") as DialogFragment)
            .childFragmentManager.findFragmentByTag(tag)

    /** The manifest's content providers (Facebook's init among them), as a phone creates them at the app's start. */
    @Before
    fun startProviders() {
        stubs.driver.startProviders(ApplicationProvider.getApplicationContext())
        // Each test is a fresh start of the app; Robolectric keeps the app-state singleton between tests.
        LauncherAppState.getInstance().setFirstLaunch(true)
    }

    @Test
    fun atFirstStartTheLauncherShowsTheWalkthroughAndKeepsItsProgress() {
        val first = Robolectric.buildActivity(MainLauncher::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // The launcher is the default HOME here, so the default ask (step 7) counts as done.
        assertNotNull(step(first.get(), "function_link_account"))
        val prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
        assertEquals(7, prefs.getInt("pref_function_walkthrough_status", -1))

        // Closed and opened again (as the launcher does on its next start), it goes on from the stored step.
        (first.get().supportFragmentManager.findFragmentByTag("function_walkthrough") as DialogFragment).dismissNow()
        FunctionWalkthroughManager.continueWalkthrough(first.get())
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(step(first.get(), "function_link_account"))
        assertEquals(7, prefs.getInt("pref_function_walkthrough_status", -1))
    }

    @Test
    fun aHappyAnswerToRateUsLeadsToTheStore() {
        val launcher = Robolectric.buildActivity(MainLauncher::class.java).setup().get()
        FunctionRateUsDialogFragment.create().show(launcher.supportFragmentManager, "function_rate_us")
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = launcher.supportFragmentManager.findFragmentByTag("function_rate_us") as DialogFragment

        dialog.requireView().findViewById<View>(R.id.cv_fragment_dialog_rate_us_positive).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rate = dialog.requireView().findViewById<View>(R.id.cv_fragment_dialog_rate_us_rate)
        assertTrue(rate.isShown)
        rate.performClick()
        assertEquals("market://details?id=com.zaldario.email", shadowOf(launcher).nextStartedActivity.dataString)
    }
}
