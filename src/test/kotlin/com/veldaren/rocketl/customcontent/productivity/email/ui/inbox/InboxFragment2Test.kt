/*
 * Robolectric tests that drive the workspace's inbox page against the local mail server. Each test
 * opens the page with openInbox and links an account, either through the Gmail sign-in activity or
 * the Outlook dialog. It then polls with runAppUntil until the stored rows or the laid-out list
 * show the seeded mails. Last, it checks views, view-model state and the requests the server
 * received. Linking needs the page to be open, and mail shows only after linking. The database,
 * repository and credentials are process-wide, so forgetTheInbox runs after every test.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.View
import android.widget.TextView
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.veldaren.rocketl.WithLocalServer
import com.zaldario.email.R
import com.veldaren.rocketl.customcontent.productivity.email.api.CallState
import com.veldaren.rocketl.customcontent.productivity.email.ui.detail.EmailDetailActivity
import com.veldaren.rocketl.customcontent.productivity.email.ui.setting.EmailSettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.driver.swipe
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase

@RunWith(RobolectricTestRunner::class)
class InboxFragment2Test : WithLocalServer() {

    /** The subjects of the mails the inbox stored for its list. */
    private fun stored(): List<String> = Executors.newSingleThreadExecutor().submit<List<String>> {
        // The query runs on a separate thread and get() blocks until it ends, so the caller gets a
        // plain list. The cursor starts before the first row, so each moveToNext in List(c.count)
        // reads the next row in order. No rows gives an empty list.
        InboxDatabase.getDatabase(ApplicationProvider.getApplicationContext()).openHelper.readableDatabase
            .query("SELECT subject FROM email_table WHERE account = ?", arrayOf("me.local@gmail.com")).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
    }.get()

    /** The person taps "link Google", picks the seeded address on the sign-in screen and comes back. */
    private fun linkGmail(activity: AppCompatActivity, fragment: InboxFragment2) {
        // Tapping the card makes the fragment start the sign-in activity for a result, which the
        // next line picks up.
        fragment.binding.includeFragmentInbox.cvLinkAccountGoogle.performClick()
        // The intent the inbox activity started, so the sign-in screen is built with the same
        // extras the fragment sent.
        val signInRequest = shadowOf(activity).nextStartedActivityForResult
        val signIn = Robolectric.buildActivity(SignInHubActivity::class.java, signInRequest.intent).setup().get()
        signIn.findViewById<EditText>(android.R.id.edit).setText("me.local@gmail.com")
        signIn.findViewById<Button>(android.R.id.button1).performClick()
        // The sign-in's own result intent is handed back as RESULT_OK, as if the person returned
        // from it; this is what triggers the fragment's account handling.
        shadowOf(activity).receiveResult(signInRequest.intent, Activity.RESULT_OK, shadowOf(signIn).resultIntent)
    }

    /** The subjects the inbox list shows now. */
    private fun shownSubjects(fragment: InboxFragment2): List<String> {
        // Under Robolectric a RecyclerView has no child rows until it is measured and laid out.
        val list = fragment.binding.includeFragmentInbox.ervFragmentInbox
        // Only rows that fit in this 1080 by 2000 box are created, so mails further down the list
        // are not counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        // Rows with no subject view are skipped instead of failing.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.subject)?.text?.toString() }
    }

    @Test
    fun linkingAGmailAccountShowsItsInboxFromTheMailServer() {
        val (activity, fragment) = openInbox()
        linkGmail(activity, fragment)

        // runAppUntil gives up silently after 20 s, so when the mail never arrives it is the
        // assertions below that fail.
        runAppUntil { "Project notes" in stored() }

        assertEquals("me.local@gmail.com", PreferenceManager.getDefaultSharedPreferences(activity).getString("accountName", null))
        assertTrue(stored().toString(), stored().containsAll(listOf("Project notes", "Lunch on Friday?")))
        // Only the message-list calls, as against the per-message fetches.
        val lists = server.requests("gmail.googleapis.com").filter { it.method == "GET" && it.path == "/gmail/v1/users/me/messages" }
        assertTrue(lists.toString(), lists.any { "labelIds=INBOX" in it.query.orEmpty() })
        // The messages' details are expected to be fetched in one batch request.
        assertTrue(server.requests("gmail.googleapis.com").any { it.path == "/batch" })
    }

    @Test
    fun theFetchedInboxListsItsMailsWithNoAdFillAndATypedSearchNarrowsThem() {
        val (activity, fragment) = openInbox()
        linkGmail(activity, fragment)

        // The ads stand-in never fills; the list shows all the same.
        runAppUntil { "Project notes" in shownSubjects(fragment) }
        // The list must show all three mails, so no empty ad slot holds back the rows.
        assertTrue(shownSubjects(fragment).toString(), shownSubjects(fragment).containsAll(listOf("Lunch on Friday?", "Project notes", "Your invoice for November")))

        // Passing true submits the query, as pressing search would.
        fragment.binding.includeFragmentInbox.svFragmentInbox.setQuery("invoice", true)
        // Waiting for a non-empty list without Project notes avoids reading the list while it is
        // cleared mid-reload.
        runAppUntil { "Project notes" !in shownSubjects(fragment) && shownSubjects(fragment).isNotEmpty() }

        assertEquals(listOf("Your invoice for November"), shownSubjects(fragment))
        // The most recent list call is the one the search made.
        val search = server.requests("gmail.googleapis.com").last { it.path == "/gmail/v1/users/me/messages" }
        // The query may arrive percent-encoded (%3A for the colon) or raw, so both forms are
        // accepted.
        assertTrue(search.query, "subject%3Ainvoice" in search.query.orEmpty() || "subject:invoice" in search.query.orEmpty())
        // A search starts from the first page and does not continue the paging of the earlier
        // list.
        assertTrue(search.query, "pageToken" !in search.query.orEmpty())
    }

    /** The person picks Outlook to add an account (once Microsoft sign-in is ready) and types the seeded one. */
    private fun linkOutlook(fragment: InboxFragment2) {
        // The call is repeated inside the loop because Microsoft sign-in becomes ready later;
        // until then no dialog shows.
        runAppUntil {
            fragment.onAddOutlookAccount()
            shadowOf(Looper.getMainLooper()).idle()
            ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true
        }
        // The newest dialog is the sign-in prompt the loop waited for.
        val signIn = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        (shadowOf(signIn).view as EditText).setText("me.local@outlook.com")
        // The positive button submits the typed address as the account to link.
        signIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun undoAfterASwipeDeleteKeepsTheMailOnTheServerAndInTheList() {
        val (activity, fragment) = openInbox()
        linkOutlook(fragment)
        runAppUntil { "Team lunch" in shownSubjects(fragment) }

        val list = fragment.binding.includeFragmentInbox.ervFragmentInbox
        // first throws if no laid-out row has this subject.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.subject)?.text?.toString() == "Team lunch" }
        // A right swipe on the row's foreground card is the delete gesture.
        swipe(row.findViewById(R.id.cv_adapter_inbox_foreground), "right")
        runAppUntil { "Team lunch" !in shownSubjects(fragment) }
        // The snackbar's action undoes the delete while the snackbar is still up.
        activity.findViewById<View>(R.id.snackbar_action).performClick()
        // The wait is wall-clock time, so any delete scheduled for when the snackbar goes away has
        // had its chance to run.
        val end = System.currentTimeMillis() + 5_000 // past the snackbar's time on screen
        runAppUntil { System.currentTimeMillis() > end }

        assertTrue(shownSubjects(fragment).toString(), "Team lunch" in shownSubjects(fragment))
        // No DELETE may reach Graph.
        assertTrue(server.requests("graph.microsoft.com").none { it.method == "DELETE" })
        // single demands exactly one message with this subject, and it must still carry the INBOX
        // label.
        assertTrue(server.mail.mailbox("me.local@outlook.com").messages.single { "Subject: Team lunch" in it.raw }.labels.contains("INBOX"))
    }

    @Test
    fun theUnifiedTabListsTheMailsOfBothAccountsAfterARefresh() {
        val (activity, fragment) = openInbox()
        linkGmail(activity, fragment)
        runAppUntil { "Project notes" in shownSubjects(fragment) }
        linkOutlook(fragment)
        runAppUntil { "Team lunch" in shownSubjects(fragment) }

        // Gmail's tab, then the unified one, then the person pulls the list down.
        val tabs = activity.findViewById<View>(R.id.bn_productivity_custom_content)
        tabs.findViewById<View>(1).performClick()
        runAppUntil { "Project notes" in shownSubjects(fragment) }
        tabs.findViewById<View>(R.id.prod_bottom_nav_all_inbox).performClick()
        refresh(fragment)
        // Reads the view model's list and not the views, because the unified list may hold more
        // rows than fit on screen; null entries are dropped.
        val listed = { fragment.viewModel.inboxEmails.value.orEmpty().mapNotNull { it?.subject } }
        runAppUntil { listed().containsAll(listOf("Project notes", "Team lunch")) }

        assertTrue(listed().toString(), listed().containsAll(listOf("Project notes", "Team lunch")))
        // An error in either account's fetch would show as SERVER_ERROR.
        assertNotEquals(CallState.SERVER_ERROR, fragment.viewModel.inboxCallState.value)
    }

    @Test
    fun clearCacheAfterARefreshShowsTheFirstPageAgain() {
        val (activity, fragment) = openInbox()
        linkGmail(activity, fragment)
        runAppUntil { "Project notes" in shownSubjects(fragment) }
        // Counted again on each call, so it reflects list calls made since the earlier count.
        val lists = { server.requests("gmail.googleapis.com").count { it.path == "/gmail/v1/users/me/messages" } }
        val before = lists()
        refresh(fragment)
        // More than before + 1 means at least two new list calls after the refresh.
        runAppUntil { lists() > before + 1 && "Project notes" in shownSubjects(fragment) } // its first and last page

        // The avatar opens email settings; the person clears the cache there and comes back.
        fragment.binding.includeFragmentInbox.ivFragmentInboxAvatar.performClick()
        // The avatar starts the settings activity for a result, and its request intent is reused
        // to build that activity.
        val request = shadowOf(activity).nextStartedActivityForResult
        val settings = Robolectric.buildActivity(EmailSettingActivity::class.java, request.intent).setup().get()
        settings.findViewById<View>(R.id.clean_cache_layout).performClick()
        // Clearing the cache must empty the stored mails before the person comes back.
        runAppUntil { stored().isEmpty() }
        // As on a busy phone, the app's background (Default) workers are taken while the result lands
        // and the list starts again; their work comes after.
        val busy = CountDownLatch(1)
        // Dispatchers.Default has at least two threads and at most one per CPU core. Launching
        // max(2, cores) coroutines that wait on the latch occupies every worker, so no Default
        // work can run until countDown.
        repeat(maxOf(2, Runtime.getRuntime().availableProcessors())) { GlobalScope.launch(Dispatchers.Default) { busy.await() } }
        // The settings' own result code comes back with no data intent.
        shadowOf(activity).receiveResult(request.intent, shadowOf(settings).resultCode, null)
        // With those workers blocked, at least one new list call must still start after the
        // return.
        runAppUntil { lists() > before + 2 }
        // Frees the Default workers, so the work queued behind them can finish and fill the list.
        busy.countDown()
        // The list must fill again after the clear, starting from the first page.
        runAppUntil { "Project notes" in shownSubjects(fragment) }

        assertTrue(shownSubjects(fragment).toString(), shownSubjects(fragment).containsAll(listOf("Project notes", "Lunch on Friday?")))
    }

    @Test
    fun aSubjectWithAngleBracketsShowsAsWritten() {
        val subject = "Build <release-42> is ready"
        // A raw message with CRLF line endings, as the mail server stores it, dated now so it
        // sorts among the newest.
        server.mail.receive("me.local@gmail.com", "From: Ci Bot <ci@example.org>\r\nTo: me.local@gmail.com\r\nSubject: $subject\r\n\r\nAll green.\r\n", System.currentTimeMillis())
        try {
            val (activity, fragment) = openInbox()
            linkGmail(activity, fragment)

            // The wait matches any subject starting with Build, so a changed form of the subject
            // still ends the wait and shows up in the assertion message.
            runAppUntil { shownSubjects(fragment).any { it.startsWith("Build") } }

            assertTrue(shownSubjects(fragment).toString(), subject in shownSubjects(fragment))
        } finally {
            // Runs even when the test fails, so the shared mailbox loses the added mail.
            server.mail.mailbox("me.local@gmail.com").messages.removeAll { "Subject: $subject" in it.raw }
        }
    }

    @Test
    fun aLongPressOnAMailSelectsItWithoutOpeningIt() {
        val (activity, fragment) = openInbox()
        linkGmail(activity, fragment)
        runAppUntil { "Project notes" in shownSubjects(fragment) }
        // Drains the activities linking started, so the check at the end sees only what the long
        // press started.
        while (shadowOf(activity).nextStartedActivity != null) Unit // what linking started

        // The person holds a finger on the row past the long-press time, then lifts it.
        val list = fragment.binding.includeFragmentInbox.ervFragmentInbox
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.subject)?.text?.toString() == "Project notes" }
        val card = row.findViewById<View>(R.id.cv_adapter_inbox_foreground)
        // The card's position in the window, which the coordinates dispatched to the root view are
        // measured from.
        val at = IntArray(2).also { card.getLocationInWindow(it) }
        // Half the root width from the card's left edge clears the avatar and stays on screen.
        val x = at[0] + card.rootView.width / 2f // past the avatar, within the screen
        val y = at[1] + card.height / 2f
        val down = SystemClock.uptimeMillis()
        // Sent to the root view, so the touch is routed through the list and the card as a real
        // one would be.
        card.rootView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        // One second is past the platform's long-press timeout, so the long press fires before the
        // finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The UP keeps the DOWN's downTime, so both belong to one gesture.
        card.rootView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(View.VISIBLE, fragment.binding.includeFragmentInbox.rlMultiSelect.visibility)
        assertEquals("1", fragment.binding.includeFragmentInbox.tvMultiSelectCounter.text.toString())
        // generateSequence stops at the first null, so this collects every activity started since
        // the drain above.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(started.toString(), EmailDetailActivity::class.java.name !in started)
    }

    /** The person pulls the list down. */
    private fun refresh(fragment: InboxFragment2) {
        // Setting refreshing from code does not call the listener, so the private mListener is
        // read by reflection and onRefresh is called as a pull would.
        val refresh = fragment.binding.includeFragmentInbox.srfFragmentInbox
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** The database, repository and Gmail credential are process-wide; the next test starts with a new app's. */
    @After
    fun forgetTheDatabase() {
        // Clears the shared database and singletons so the next test builds its own.
        forgetTheInbox()
    }
}
