package com.veldaren.rocketl.walkthrough.function_walkthrough

import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.veldaren.rocketl.MainLauncher
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

    @Test
    fun atFirstStartTheLauncherShowsTheWalkthroughAndKeepsItsProgress() {
        val first = Robolectric.buildActivity(MainLauncher::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // The launcher is the default HOME here, so the default ask (step 7) counts as done.
        assertNotNull(step(first.get(), "function_link_account"))
        val prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
        assertEquals(7, prefs.getInt("pref_function_walkthrough_status", -1))

        first.pause().stop().destroy()
        val again = Robolectric.buildActivity(MainLauncher::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(step(again.get(), "function_link_account"))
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
