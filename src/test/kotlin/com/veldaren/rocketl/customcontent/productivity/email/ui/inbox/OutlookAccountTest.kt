package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import androidx.preference.PreferenceManager
import com.veldaren.rocketl.WithLocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class OutlookAccountTest : WithLocalServer() {

    @Test
    fun linkingAnOutlookAccountShowsItsInboxFromGraph() {
        val (activity, fragment) = openInbox()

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
