package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.veldaren.rocketl.WithLocalServer
import com.veldaren.rocketl.customcontent.productivity.ProductivityCustomContentView
import com.zaldario.email.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.driver.startProviders

@RunWith(RobolectricTestRunner::class)
class OutlookAccountTest : WithLocalServer() {

    @Test
    fun linkingAnOutlookAccountShowsItsInboxFromGraph() {
        startProviders(ApplicationProvider.getApplicationContext())
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        val page = ProductivityCustomContentView(activity)
        activity.setContentView(page)
        page.onContentShown(false)
        runAppUntil { activity.supportFragmentManager.fragments.any { it is InboxFragment2 && it.view != null } }
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<InboxFragment2>().single()

        // The person taps "link Outlook" (once Microsoft sign-in is ready) and types the account.
        runAppUntil {
            fragment.binding.includeFragmentInbox.cvLinkAccountOutlook.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true
        }
        val signIn = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        (shadowOf(signIn).view as EditText).setText("Me.Local@outlook.com")
        signIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        runAppUntil { storedSubjects("me.local@outlook.com").containsAll(listOf("Team lunch", "Budget review")) }

        assertEquals("me.local@outlook.com", PreferenceManager.getDefaultSharedPreferences(activity).getString("accountName", null))
        assertTrue(storedSubjects("me.local@outlook.com").toString(), storedSubjects("me.local@outlook.com").containsAll(listOf("Team lunch", "Budget review")))
        val graph = server.requests("graph.microsoft.com")
        assertTrue(graph.toString(), graph.any { it.path.equals("/v1.0/me/mailFolders/inbox/messages", ignoreCase = true) && it.headers["authorization"] == "Bearer local-me.local@outlook.com" })
    }
}
