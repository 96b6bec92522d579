package com.veldaren.rocketl.walkthrough.function_walkthrough

import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.veldaren.rocketl.MainLauncher
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.LocalServer

@RunWith(RobolectricTestRunner::class)
class FunctionWalkthroughTest {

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
