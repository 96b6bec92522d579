/*
 * Tests for Outlook accounts, which go through Microsoft Graph on the local server. The inbox page
 * is opened and an account is linked through the sign-in dialog. The tests then wait for its mails
 * to be stored and check the Graph calls, and the forward and reply paths through InboxViewModel.
 * The class has no @After, so the tests that need a fresh database call forgetTheInbox both before
 * and in a finally block.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.veldaren.rocketl.WithLocalServer
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase
import com.veldaren.rocketl.customcontent.productivity.email.vo.Attachment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class OutlookAccountTest : WithLocalServer() {

    @Test
    fun linkingAnOutlookAccountShowsItsInboxFromGraph() {
        val (activity, fragment) = openInbox()

        // Typed with capitals; the checks below expect the lower-case address, so the account is
        // stored in lower case.
        linkOutlook(fragment, "Me.Local@outlook.com")

        runAppUntil { storedSubjects("me.local@outlook.com").containsAll(listOf("Team lunch", "Budget review")) }

        assertEquals("me.local@outlook.com", PreferenceManager.getDefaultSharedPreferences(activity).getString("accountName", null))
        assertTrue(storedSubjects("me.local@outlook.com").toString(), storedSubjects("me.local@outlook.com").containsAll(listOf("Team lunch", "Budget review")))
        val graph = server.requests("graph.microsoft.com")
        // The path is compared ignoring case, and the inbox call must carry this exact bearer
        // header for the account.
        assertTrue(graph.toString(), graph.any { it.path.equals("/v1.0/me/mailFolders/inbox/messages", ignoreCase = true) && it.headers["authorization"] == "Bearer local-me.local@outlook.com" })
    }

    @Test
    fun anOutlookForwardCarriesTheFilesAttachedToIt() {
        // The inbox's database and repository are process-wide: this test starts and ends without them.
        forgetTheInbox()
        // The finally clears the inbox even when the forward fails, so a half-written database
        // does not reach the next test.
        try { forwardWithAFile() } finally { forgetTheInbox() }
    }

    @Test
    fun anOutlookReplyThatGraphRefusesIsReportedAsAnError() {
        forgetTheInbox()
        try {
            val (activity, fragment) = openInbox()
            linkOutlook(fragment, "me.local@outlook.com")
            runAppUntil { "Team lunch" in storedSubjects("me.local@outlook.com") }
            val viewModel = ViewModelProvider(activity)[InboxViewModel::class.java]

            // The mail was deleted on the server meanwhile: Graph no longer holds it and answers 404.
            viewModel.replyToEmail("AAMkADeletedMeanwhile", arrayOf("friend@example.com"), "RE: Team lunch", "See you there", null, false, activity, "me.local@outlook.com")

            // Waits until the reply produced any result, success or failure.
            runAppUntil { viewModel.emailReplied.value != null }
            // A 404 from Graph must reach the caller as ServerError and not as success.
            assertTrue(viewModel.emailReplied.value.toString(), viewModel.emailReplied.value is InboxResult.ServerError)
        } finally { forgetTheInbox() }
    }

    // The person taps "link Outlook" (once Microsoft sign-in is ready) and types the account.
    private fun linkOutlook(fragment: InboxFragment2, address: String) {
        runAppUntil {
            // Clicked on every pass, because until Microsoft sign-in is ready the tap shows no
            // dialog.
            fragment.binding.includeFragmentInbox.cvLinkAccountOutlook.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true
        }
        // The newest dialog is the sign-in prompt, whose view is the address field.
        val signIn = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        (shadowOf(signIn).view as EditText).setText(address)
        signIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun forwardWithAFile() {
        val (activity, fragment) = openInbox()
        linkOutlook(fragment, "me.local@outlook.com")
        runAppUntil { "Team lunch" in storedSubjects("me.local@outlook.com") }
        // moveToFirst followed by getString throws if no row has this subject.
        val emailId = Executors.newSingleThreadExecutor().submit<String> {
            InboxDatabase.getDatabase(activity).openHelper.readableDatabase
                .query("SELECT email_id FROM email_table WHERE subject = ?", arrayOf("Team lunch")).use { it.moveToFirst(); it.getString(0) }
        }.get()

        // The person forwards it with a file attached.
        val notes = File(activity.cacheDir, "notes.txt").apply { writeText("Agenda") }
        // The attachment carries both the file and its file URI.
        val attachment = Attachment().apply { file = notes; uri = Uri.fromFile(notes) }
        ViewModelProvider(activity)[InboxViewModel::class.java].forwardEmail(emailId, arrayOf("friend@example.com"), "FW: Team lunch",
            "See the notes", listOf(attachment), false, activity, "me.local@outlook.com")

        // Only POSTs to a path ending in forward count.
        val forwarded = { server.requests("graph.microsoft.com").filter { it.method == "POST" && it.path.endsWith("forward") } }
        runAppUntil { forwarded().isNotEmpty() }
        // single demands exactly one forward, and its body must name the file in quotes, so the
        // attachment was sent with it.
        assertTrue(forwarded().toString(), forwarded().single().body.contains("\"notes.txt\""))
    }
}
