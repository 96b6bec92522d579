/*
 * Drives the inbox polling service and the account-reminder worker under Robolectric against the
 * local server from WithLocalServer, and checks what ends up in the shadow NotificationManager.
 * Each test seeds its state before it creates the service or starts the worker: an account in
 * AccountManager or in the Microsoft sign-in preferences, rows in the inbox database, and the
 * walkthrough status preference. Notifications are polled through assertNotified or runAppUntil
 * rather than asserted at once, because the work runs on other threads and posts through the main
 * looper.
 */
package com.veldaren.rocketl.customcontent.productivity.email.utils

import android.accounts.Account
import android.accounts.AccountManager
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.WithLocalServer
import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.forgetTheInbox
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.openInbox
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.runAppUntil
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.storedSubjects
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.UserLabel
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.GraphHelper
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.driver.CoroutineClock
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class InboxPollingServiceTest : WithLocalServer() {

    /**
     * Each test gets a fresh application from Robolectric, but the singletons cleared in the After
     * hook live on in the process.
     */
    private val app = ApplicationProvider.getApplicationContext<LauncherApp>()

    @Test
    fun thePollingServiceNotifiesTheNewestUnreadMailOfALinkedAccount() {
        val me = "me.local@gmail.com"
        // Registers the address as a Google account on the shadow AccountManager, so
        // AccountManager.get in the same app lists it.
        shadowOf(AccountManager.get(app)).addAccount(Account(me, "com.google"))
        // The insert runs on a separate executor thread and get() blocks until it ends, so the row
        // exists before the service is created; an exception in the insert comes back out of get()
        // as an ExecutionException.
        Executors.newSingleThreadExecutor().submit { InboxDatabase.getDatabase(app).emailAccountDao().insert(EmailAccount(me, AccountType.GMAIL, "Me")) }.get()
        // After the walkthrough the service polls every few seconds.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_function_walkthrough_status", 0).commit()

        // Only onCreate runs here: the service gets no start command and no binding.
        Robolectric.buildService(InboxPollingService::class.java).create()

        // assertNotified trims the title but compares the text as posted.
        assertNotified("Ben Okafor" to "Project notes")
    }

    @Test
    fun thePollingServiceNotifiesNewMailOfALinkedOutlookAccount() {
        val me = "me.local@outlook.com"
        // Signed in with Microsoft on this phone; the inbox folder is synced as the inbox does it.
        app.getSharedPreferences("msal_signed_in_accounts", 0).edit().putStringSet("accounts", setOf(me)).commit()
        Executors.newSingleThreadExecutor().submit {
            // nameUUIDFromBytes gives a name-based version 3 UUID, so the same address always
            // yields the same account id.
            InboxDatabase.getDatabase(app).emailAccountDao().insert(EmailAccount(me, AccountType.OUTLOOK, "Me", microsoftAccountId = UUID.nameUUIDFromBytes(me.toByteArray()).toString()))
            InboxDatabase.getDatabase(app).userLabelDao().insertAll(listOf(UserLabel("inbox", me, "Inbox")))
        }.get()
        // Placed on the local server before the service starts, as a raw message with CRLF line
        // ends and a blank line before the body; the expected notification takes its title from
        // the From display name and its text from the Subject header.
        server.mail.receive(me, "From: Ana Ruiz <ana.ruiz@example.org>\r\nTo: $me\r\nSubject: Dinner on Saturday\r\n\r\nAre you coming?", System.currentTimeMillis())
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_function_walkthrough_status", 0).commit()

        Robolectric.buildService(InboxPollingService::class.java).create()

        assertNotified("Ana Ruiz" to "Dinner on Saturday")
    }

    @Test
    fun theAccountReminderIsNotPostedAgainAfterAnAccountIsLinkedOnTheEmailPage() {
        // Installed before the inbox opens, so the later advance calls step the delays that
        // follow.
        CoroutineClock.install()
        // openInbox returns a pair, and only its second part, the inbox, is used.
        val (_, inbox) = openInbox()
        // The walkthrough is done with its link step skipped, which starts the reminder's worker.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_function_walkthrough_status", 0).commit()
        // 15 minutes is the shortest period PeriodicWorkRequest accepts; the test does not wait
        // for it and starts the work directly below.
        val reminder = PeriodicWorkRequest.Builder(InboxAccountWorker::class.java, 15, TimeUnit.MINUTES).build()
        // result.get() blocks until the enqueue is recorded, so startWork below finds the work by
        // its id.
        WorkManager.getInstance(app).enqueue(reminder).result.get()
        // As the phone's job scheduler does (Robolectric's runs none).
        WorkManagerImpl.getInstance(app).startWork(reminder.id.toString())
        // Re-read on each call: true while a notification with id 246 is posted.
        val reminded = { shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(246) != null }
        // Each pass moves the clock 5 s and checks again; runAppUntil decides when to stop trying.
        runAppUntil { CoroutineClock.advance(5_000); reminded() }
        assertTrue(reminded())

        // The person links Outlook on the email page.
        runAppUntil { inbox.binding.includeFragmentInbox.cvLinkAccountOutlook.performClick(); ShadowAlertDialog.getLatestAlertDialog() != null }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).run { (shadowOf(this).view as EditText).setText("me.local@outlook.com"); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        // A stored subject from the Outlook mailbox shows that the link went through before the
        // clock is run on.
        runAppUntil { "Team lunch" in storedSubjects("me.local@outlook.com") }

        // The worker checks every two minutes.
        repeat(36) { CoroutineClock.advance(5_000); Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        // 36 rounds of 5 s make 180 s of clock, more than the two-minute interval, with a 20 ms
        // sleep and a looper idle each round so background threads and posted work can run; by
        // then notification 246 must be gone.
        assertFalse(reminded())
    }

    private fun assertNotified(titleAndText: Pair<String, String>) {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Gives up after 20 s of real time, and the final assert then fails with the shown
        // notifications as its message.
        val end = System.currentTimeMillis() + 20_000
        // Each call snapshots every posted notification as a trimmed title paired with its text,
        // which is null when unset.
        val shown = { notifications.allNotifications.map { shadowOf(it).contentTitle.toString().trim() to shadowOf(it).contentText?.toString() } }
        while (titleAndText !in shown() && System.currentTimeMillis() < end) {
            // Runs work the service's threads posted to the main looper between checks.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(shown().toString(), titleAndText in shown())
    }

    /** The database, repository, Gmail credential and Microsoft sign-in are process-wide; the next test starts with a new app's. */
    @After
    fun forgetTheDatabase() {
        forgetTheInbox()
        // Field.set with a null receiver writes a static field, so both helpers must declare a
        // static field named instance; without one getDeclaredField throws and the teardown fails.
        listOf(AuthenticationHelper::class.java, GraphHelper::class.java).forEach { it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }
    }
}
