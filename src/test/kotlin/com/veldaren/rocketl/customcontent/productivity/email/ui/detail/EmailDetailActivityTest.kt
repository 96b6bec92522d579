/*
 * Tests the mail detail screen against the local Gmail server and Robolectric's alarm and
 * notification shadows. Three of the four tests first link an account and store a listed mail
 * without a body, then open EmailDetailActivity by its emailId and wait, through onDb and
 * runAppUntil, for the fetch to fill the body. From there they check the fetched body and the web
 * view's settings. They also check a response reminder whose alarm posts a notification with a
 * reply action, and that unread, undo, unread leaves the mail unread. The remaining test checks
 * how calendar invites are parsed. forgetTheInbox runs after each test.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.detail

import android.accounts.Account
import android.accounts.AccountManager
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.util.Base64
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.CheckBox
import com.leinardi.android.speeddial.FabWithLabelView
import com.veldaren.rocketl.WithLocalServer
import com.veldaren.rocketl.customcontent.productivity.email.ui.compose.EmailComposerActivity
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.forgetTheInbox
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.runAppUntil
import com.veldaren.rocketl.customcontent.productivity.email.ui.views.speeddial.SpeedDialView
import com.zaldario.email.R
import java.util.Calendar
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase
import biweekly.component.VEvent
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.CalendarEvent
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class EmailDetailActivityTest : WithLocalServer() {

    private val app = ApplicationProvider.getApplicationContext<LauncherApp>()
    /**
     * JUnit builds a new instance for each test, so this is fetched again after the previous
     * test's forgetTheInbox has run.
     */
    private val db = InboxDatabase.getDatabase(app)
    /**
     * Runs work on a new single-thread executor and blocks for its result, since Room refuses the
     * main thread; an exception in work comes back wrapped by get().
     */
    private fun <T> onDb(work: () -> T): T = Executors.newSingleThreadExecutor().submit(work).get()

    // Sam's Gmail account is linked, and the inbox listed the seed's mail to Sam (id 18a000000d) without its body.
    private fun listAnasMailToSam() {
        val me = "sam.friend@gmail.com"
        shadowOf(AccountManager.get(app)).addAccount(Account(me, "com.google"))
        onDb {
            db.emailAccountDao().insert(EmailAccount(me, AccountType.GMAIL, "Me"))
            // The row is stored without a body; the tests wait for the detail screen to fill it
            // from the server.
            db.emailDao().insertOrUpdate(Email(cacheId = 100, emailId = "18a000000d", from = "Ana Ruiz <ana.ruiz@example.org>", subject = "Hello Sam", account = me, timestamp = 1L))
        }
    }

    @Test
    fun openingAListedMailLoadsItsBodyFromTheMailServer() {
        listAnasMailToSam()

        // The screen finds the mail only through the emailId extra.
        val activity = Robolectric.buildActivity(EmailDetailActivity::class.java, Intent(app, EmailDetailActivity::class.java).putExtra("emailId", "18a000000d")).setup().get()

        val end = System.currentTimeMillis() + 15_000
        // Polls the stored row for up to 15 s, moving the looper 50 ms each pass so the fetch's
        // main-thread steps run; a missing row and a null body both keep the loop waiting.
        while (onDb { db.emailDao().getEmailByEmailIDOnce("18a000000d")?.body } == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertEquals("<p>How are you?</p>", onDb { db.emailDao().getEmailByEmailIDOnce("18a000000d")?.body })
        // Exactly one request reached the Gmail host: the fetch of this message by id, with no
        // listing.
        assertEquals(listOf("/gmail/v1/users/me/messages/18a000000d"), server.requests("gmail.googleapis.com").map { it.path })
        // The page shown stops the mail's own scripts and never mixes in plain-http content.
        val web = activity.findViewById<WebView>(R.id.message_web_view)
        runAppUntil { shadowOf(web).lastLoadData != null }
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        // The web view's recorded data is Base64, so it is decoded before being searched for the
        // meta tag that sets script-src 'none'.
        assertTrue(String(Base64.decode(shadowOf(web).lastLoadData.data, Base64.DEFAULT)).contains("<meta http-equiv=\"Content-Security-Policy\" content=\"script-src 'none'\">"))
    }

    @Test
    fun anInviteWithADurationInsteadOfAnEndIsShownWithItsEndTime() {
        // set() leaves the current milliseconds in place, but only the formatted text is checked,
        // so they do not matter; the default time zone is used throughout.
        val start = Calendar.getInstance().apply { set(2030, Calendar.MARCH, 4, 10, 0, 0) }.time
        val invite = VEvent().apply { setDateStart(start); setDuration(biweekly.util.Duration.builder().hours(1).build()) }
        // The end comes from start plus duration: 10:00 plus 1 h gives 11:00. The text is the
        // date, a newline, then start and end joined by a dash.
        assertEquals("Mon Mar 04\n10:00 AM - 11:00 AM", CalendarEvent.fromIcalEvent("m1", invite).eventStartTime)
        // With neither an end nor a duration, the invite ends when it starts.
        assertEquals("Mon Mar 04\n10:00 AM - 10:00 AM", CalendarEvent.fromIcalEvent("m1", VEvent().apply { setDateStart(start) }).eventStartTime)
    }

    @Test
    fun aResponseReminderSetOnAMailFiresAndItsNotificationOffersReply() {
        listAnasMailToSam()
        val activity = Robolectric.buildActivity(EmailDetailActivity::class.java, Intent(app, EmailDetailActivity::class.java).putExtra("emailId", "18a000000d")).setup().get()
        runAppUntil { onDb { db.emailDao().getEmailByEmailIDOnce("18a000000d")?.body } != null }

        // findViewById<View?> returns null until the speed dial holds its reminder item, so this
        // waits for it before opening the dial.
        runAppUntil { activity.findViewById<View?>(R.id.fab_email_detail_reminder) != null }
        // The person opens the speed dial, picks "Set reminder", a date and time two hours ahead.
        activity.findViewById<SpeedDialView>(R.id.fab_email_detail).open()
        activity.findViewById<FabWithLabelView>(R.id.fab_email_detail_reminder).fab.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Found by the tag it was shown with; its date and time listeners are then called directly
        // with null views instead of through pickers.
        val dialog = activity.supportFragmentManager.findFragmentByTag("scheduled_response_reminder") as ScheduledResponseReminderFragment
        // Two hours from now, but only the year, month, day, hour and minute are handed on, so the
        // seconds are dropped from the reminder time.
        val at = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, 2) }
        dialog.onDateSet(null, at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH))
        dialog.onTimeSet(null, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE))
        dialog.dialog!!.findViewById<CheckBox>(R.id.cb_reminder).isChecked = true
        dialog.dialog!!.findViewById<View>(R.id.cv_fragment_scheduled_response_add_reminder).performClick()

        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        runAppUntil { alarms.peekNextScheduledAlarm() != null }
        val alarm = alarms.peekNextScheduledAlarm()!!
        // Compared in whole minutes, because the dialog never received seconds. For example,
        // 12:00:45 plus two hours is 14:00:45, and an alarm at 14:00:00 falls in the same minute,
        // so both divisions by 60000 agree.
        assertEquals(at.timeInMillis / 60_000, alarm.triggerAtMs / 60_000)

        // fireAlarm delivers the alarm's intent; the notification that follows is then polled for
        // by the id the test expects.
        alarms.fireAlarm(alarm)
        val notices = shadowOf(app.getSystemService(NotificationManager::class.java))
        runAppUntil { notices.getNotification(214) != null }
        val notice = notices.getNotification(214)
        assertEquals("Hello Sam", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // single requires exactly one action titled with the reply string; the saved intent inside
        // its PendingIntent shows where a tap on it would lead.
        val reply = notice.actions.single { it.title == app.getString(R.string.reply) }
        val replyIntent = shadowOf(reply.actionIntent).savedIntent
        assertEquals(EmailComposerActivity::class.java.name, replyIntent.component!!.className)
        // The reply intent carries the reply source and the mail's subject unchanged.
        assertEquals("compose_source_reply", replyIntent.getStringExtra("compose_source"))
        assertEquals("Hello Sam", replyIntent.getStringExtra("subject"))
    }

    @Test
    fun markingAMailUnreadAgainAfterAnUndoMarksItUnread() {
        listAnasMailToSam()
        // The mail starts out read, so the first tap on the unread button has something to change.
        onDb { db.emailInfoDao().insertAll(listOf(EmailInfo("18a000000d", read = true))) }
        val activity = Robolectric.buildActivity(EmailDetailActivity::class.java, Intent(app, EmailDetailActivity::class.java).putExtra("emailId", "18a000000d")).setup().get()
        runAppUntil { activity.receiverAccount != null } // the mail is shown
        // Null when the mail has no info row, which untilRead treats as not yet at the value it
        // waits for.
        fun read() = onDb { db.emailInfoDao().getEmailInfo("18a000000d")?.read }
        // Waits without moving the clock on, so that the undo snackbar, once up, stays up.
        fun untilRead(value: Boolean) {
            val end = System.currentTimeMillis() + 20_000
            while (read() != value && System.currentTimeMillis() < end) {
                // idle() runs only tasks that are already due, so the snackbar's timeout is never
                // reached; the loop gives up after 20 s of real time without failing.
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }

        // The person marks the mail unread, undoes that, then marks it unread again.
        activity.findViewById<View>(R.id.iv_unread_btn).performClick()
        untilRead(false)
        // The snackbar's action view exists only while the snackbar is up.
        runAppUntil { activity.findViewById<View?>(R.id.snackbar_action) != null }
        // The undo must restore read to true before the second tap.
        activity.findViewById<View>(R.id.snackbar_action).performClick()
        untilRead(true)
        activity.findViewById<View>(R.id.iv_unread_btn).performClick()
        // The second unread has to take effect even after an undo; the final read() confirms it
        // once the waits are over.
        untilRead(false)

        assertEquals(false, read())
    }

    /** The database, repository and Gmail credential are process-wide; the next test starts with a new app's. */
    @After
    fun forgetTheDatabase() {
        forgetTheInbox()
    }
}
