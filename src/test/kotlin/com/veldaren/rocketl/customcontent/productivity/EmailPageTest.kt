package com.veldaren.rocketl.customcontent.productivity

import androidx.appcompat.app.AppCompatActivity
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.InboxFragment2
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.LocalServer

@RunWith(RobolectricTestRunner::class)
class EmailPageTest {

    private val app = ApplicationProvider.getApplicationContext<LauncherApp>()

    @Test
    fun theEmailPageShowsTheInboxInItsPager() {
        // The page the workspace puts at -301, shown as the launcher shows it.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = ProductivityCustomContentView(activity)
        activity.setContentView(page)
        page.onContentShown(false)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(-301L, page.getCustomScreenId())
        val inbox = activity.supportFragmentManager.fragments.single { it is InboxFragment2 }
        assertTrue(inbox.isResumed)
        assertTrue(generateSequence(inbox.requireView().parent) { it.parent }.any { it === page.binding.vpProductivityCustomContent })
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
