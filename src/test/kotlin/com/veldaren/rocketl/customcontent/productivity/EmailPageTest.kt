package com.veldaren.rocketl.customcontent.productivity

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.MainLauncher
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.InboxFragment2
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
import stubs.driver.startProviders
import stubs.server.LocalServer

@RunWith(RobolectricTestRunner::class)
class EmailPageTest {

    private val app = ApplicationProvider.getApplicationContext<LauncherApp>()

    @Test
    fun viewInboxShowsTheEmailPageWithItsInboxAndBottomBar() {
        startProviders(app)
        val controller = Robolectric.buildActivity(MainLauncher::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()
        val launcher = controller.get()

        controller.newIntent(Intent(app, MainLauncher::class.java).setAction("com.zaldario.email.action.VIEW_INBOX"))
        shadowOf(Looper.getMainLooper()).idle()

        val page = launcher.workspace.currentCustomContent as ProductivityCustomContentView
        assertEquals(-301L, page.getCustomScreenId())
        assertSame(page, launcher.rightSwipeContentViews.single { it.getCustomScreenId() == -301L })
        assertTrue(launcher.supportFragmentManager.fragments.any { it is InboxFragment2 && it.isResumed })
        assertEquals(View.VISIBLE, page.binding.bnLayout.visibility)
        assertEquals(R.id.prod_bottom_nav_all_inbox, page.binding.bnProductivityCustomContent.selectedItemId)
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
