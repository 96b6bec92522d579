package com.veldaren.rocketl.walkthrough.function_walkthrough

import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.veldaren.rocketl.MainLauncher
import com.veldaren.rocketl.WithLocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
    fun startProviders() = stubs.driver.startProviders(ApplicationProvider.getApplicationContext())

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
}
