/*
 * Hosts the productivity page in a plain AppCompatActivity and shows it. It then checks that the
 * page's screen id is -301 and that a resumed InboxFragment2 has been added whose view sits
 * somewhere inside the page's view pager.
 */
package com.veldaren.rocketl.customcontent.productivity

import androidx.appcompat.app.AppCompatActivity
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.WithLocalServer
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.InboxFragment2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EmailPageTest : WithLocalServer() {

    private val app = ApplicationProvider.getApplicationContext<LauncherApp>()

    @Test
    fun theEmailPageShowsTheInboxInItsPager() {
        // The page the workspace puts at -301, shown as the launcher shows it.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = ProductivityCustomContentView(activity)
        activity.setContentView(page)
        page.onContentShown(false)
        // Fragment transactions are committed asynchronously, so the main looper is idled before
        // the fragment manager can report the inbox as added and resumed.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(-301L, page.getCustomScreenId())
        val inbox = activity.supportFragmentManager.fragments.single { it is InboxFragment2 }
        assertTrue(inbox.isResumed)
        // Walks up the parent chain from the inbox's view, so the pager may hold it at any depth;
        // generateSequence stops at the root, whose parent is null.
        assertTrue(generateSequence(inbox.requireView().parent) { it.parent }.any { it === page.binding.vpProductivityCustomContent })
    }
}
