/*
 * Checks the email settings' blocked-senders list. A sender is blocked through the repository, and
 * the list is then opened in EmailSettingActivity. Deleting the row empties the database table and
 * shows the empty message. Database calls run on a separate thread and block for their result, and
 * forgetTheInbox resets the shared database after each test.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.setting

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.WithLocalServer
import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase
import com.veldaren.rocketl.customcontent.productivity.email.repository.InboxRepository
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.forgetTheInbox
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.runAppUntil
import com.zaldario.email.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class EmailSettingActivityTest : WithLocalServer() {

    private val app = ApplicationProvider.getApplicationContext<LauncherApp>()
    /**
     * Runs work on a separate thread and blocks until it returns, passing back its result.
     */
    private fun <T> onDb(work: () -> T): T = Executors.newSingleThreadExecutor().submit(work).get()
    /**
     * The senders still stored as blocked.
     */
    private fun blocked(): List<String> = onDb { InboxDatabase.getDatabase(app).blockedEmailDao().getBlockedEmail().map { it.emailSender } }

    @Test
    fun aBlockedSenderIsListedInTheSettingsAndUnblockedThere() {
        // The sender was blocked from one of their mails (the mail view's block button).
        onDb { InboxRepository.getRepository(app).blockSender("ana.ruiz@example.org") }
        // Built after the block, so the settings read a table that already holds the sender.
        val activity = Robolectric.buildActivity(EmailSettingActivity::class.java).setup().get()

        activity.findViewById<View>(R.id.block_email_layout).performClick()
        // The list may not exist until the click is handled, hence the nullable lookup; the wait
        // ends once it has a row.
        runAppUntil { (activity.findViewById<RecyclerView?>(R.id.rv_blocked_email_detail)?.adapter?.itemCount ?: 0) > 0 }
        val list = activity.findViewById<RecyclerView>(R.id.rv_blocked_email_detail)
        // Measuring and laying out gives the RecyclerView its child rows, which the next lines
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1000)
        val row = list.getChildAt(0)
        assertEquals("ana.ruiz@example.org", row.findViewById<TextView>(R.id.tv_item_blocked_sender).text.toString())

        // The delete icon on the row unblocks that sender.
        row.findViewById<View>(R.id.ic_delete).performClick()
        val none = activity.findViewById<TextView>(R.id.tv_blocked_email_no_email)
        // The empty message is shown once the list has no rows.
        runAppUntil { none.visibility == View.VISIBLE }

        assertEquals(emptyList<String>(), blocked())
        assertEquals(View.VISIBLE, none.visibility)
        assertEquals(app.getString(R.string.blocked_senders_none), none.text.toString())
    }

    /** The database, repository and Gmail credential are process-wide; the next test starts with a new app's. */
    @After
    fun forgetTheDatabase() {
        // Clears the shared database and singletons so the next test builds its own.
        forgetTheInbox()
    }
}
