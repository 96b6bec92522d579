/*
 * Exercises reminders through PersonalHubRemindersFragment: quick reminders added from the speed
 * dial, tasks on the detail screen, the alarm that turns a reminder into a notification, and the
 * daily free limit that sends further adds to the premium offer. Each test instance builds its own
 * activity and hub fragment when it is constructed, and setUp resets the exact-alarm permission
 * and the date of the last reminder before every test. The helpers chain: pickAction opens the
 * speed dial, addQuickReminder fills in its dialog, and waitFor polls until database results reach
 * the list.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.leinardi.android.speeddial.FabWithLabelView
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.MainLauncher
import com.veldaren.rocketl.WithLocalServer
import com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.reminders.PersonalHubRemindersFragment
import com.veldaren.rocketl.customcontent.productivity.reminders.data.database.RemindersDatabase
import com.veldaren.rocketl.customcontent.productivity.reminders.data.utils.RemindersAlarmReceiver
import com.veldaren.rocketl.customcontent.productivity.reminders.ui.DummyRemindersIconActivity
import com.veldaren.rocketl.customcontent.productivity.reminders.ui.RemindersListAdapter
import com.veldaren.rocketl.customcontent.productivity.reminders.ui.detail.ReminderDetailActivity
import com.veldaren.rocketl.iap.walkthrough.EmailIapActivity
import com.veldaren.rocketl.settings.SettingsItemPresenter
import com.zaldario.email.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import kotlinx.coroutines.runBlocking

// The job's test first: the reminders database and settings are singletons that outlive a test's app.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class RemindersTest : WithLocalServer() {

    private val app = ApplicationProvider.getApplicationContext<LauncherApp>()
    /**
     * Built in a field initialiser, so each test method, which JUnit runs on a new instance, gets
     * a new resumed activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * commitNow attaches the fragment at once, so hub.binding can be used from a test's first
     * line.
     */
    private val hub = PersonalHubRemindersFragment.create().also {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    /** Runs the main looper, a frame ahead so that lists lay out their new rows. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * The phone grants the exact-alarm access the manifest asks for (as Android 12 and 13 do at
     * install). Singletons outlive a test's app: each test starts on a fresh day's free count.
     */
    @Before
    fun setUp() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        SettingsItemPresenter.getInstance(app).dateOfLastReminder = ""
    }

    /** Lets the main looper and the database threads run until [done], for at most 5 s. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (true) {
            idle()
            // done is checked after each idle, and the deadline only after a failed check; waitFor
            // never throws, so the caller's own assert reports a timeout.
            if (done() || System.currentTimeMillis() > end) return
            Thread.sleep(20)
        }
    }

    /**
     * Reads titles only from rows laid out as children, so a reminder scrolled out of view is
     * missing from the result.
     */
    private fun rows(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_item_reminder_title).text.toString() }

    private fun pickAction(id: Int) {
        // Opens the speed dial, then clicks the inner fab of the item with the given id; if the
        // dial has no such item, findViewById returns null and the call throws.
        hub.binding.fabSdFragmentReminders.open()
        hub.binding.fabSdFragmentReminders.findViewById<FabWithLabelView>(id).fab.performClick()
        idle()
    }

    /** Taps "quick reminder" on the speed dial and fills in the dialog: today, 23:59, [name]. */
    private fun addQuickReminder(name: String) {
        pickAction(R.id.fab_sd_quick_reminder)
        // The dialog is looked up on the activity's fragment manager, not on the hub's child
        // manager.
        val dialog = (activity.supportFragmentManager.findFragmentByTag("addQuickReminderDialog") as DialogFragment).requireDialog()
        dialog.findViewById<EditText>(R.id.et_fragment_add_reminder).setText(name)
        // Tapping the time field opens a TimePickerDialog, which is then taken as the latest
        // dialog shown.
        dialog.findViewById<View>(R.id.et_fragment_add_time_reminder).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).run {
            // updateTime only sets the picker; the positive button then hands 23:59 to the
            // dialog's listener.
            updateTime(23, 59)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Submits the reminder; callers wait for its row instead of reading the list right after.
        dialog.findViewById<View>(R.id.cv_fragment_add_quick_reminder).performClick()
        idle()
    }

    @Test
    fun aQuickReminderIsListedForItsDayFiresItsAlarmAsANotificationThatOpensTheReminders() {
        val list = hub.binding.rvPersonalHubReminders
        addQuickReminder("Call the bank")
        waitFor { "Call the bank" in rows(list) }
        assertTrue("Call the bank" in rows(list))

        // Its detail screen takes tasks.
        val reminder = (list.adapter as RemindersListAdapter).currentList!!.first { it?.name == "Call the bank" }!!
        // The detail screen is opened with the reminder's id under DETAIL_KEY.
        val detail = Robolectric.buildActivity(ReminderDetailActivity::class.java,
            Intent(app, ReminderDetailActivity::class.java).putExtra(ReminderDetailActivity.DETAIL_KEY, reminder.id)).setup().get()
        // Waits until the detail screen has loaded the reminder.
        waitFor { detail.binding.tvReminderDetailTitle.text == "Call the bank" }
        detail.binding.fabReminderDetail.performClick()
        idle()
        // The add-task dialog opened by the fab is found by its tag on the detail activity's
        // fragment manager.
        val taskDialog = (detail.supportFragmentManager.findFragmentByTag("addTask") as DialogFragment).requireDialog()
        taskDialog.findViewById<EditText>(R.id.et_fragment_tasks_add_dialog_task).setText("Ask about the fee")
        taskDialog.findViewById<View>(R.id.iv_fragment_tasks_add_dialog_submit).performClick()
        val tasks = detail.binding.rvReminderDetail
        // One task row shows once the insert has reached the list.
        waitFor { tasks.childCount == 1 }
        assertEquals("Ask about the fee", tasks.getChildAt(0).findViewById<TextView>(R.id.tv_item_reminder_task).text.toString())

        // The alarm goes off: a notification with the reminder's name, and the one-shot reminder is deleted.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .single { shadowOf(it.operation).savedIntent.component?.className == RemindersAlarmReceiver::class.java.name }
        // Exactly one scheduled alarm targets RemindersAlarmReceiver, and it is set for the
        // reminder's stored time.
        assertEquals(reminder.time, alarm.triggerAtTime)
        // Sending the saved PendingIntent delivers the broadcast as the alarm would.
        alarm.operation!!.send()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // getReminderById is a suspend call, run blocking on the test thread; null means the row
        // has been deleted.
        val stored = { runBlocking { RemindersDatabase.getInstance(app).remindersDao.getReminderById(reminder.id) } }
        // The notification with id 213 and the deletion are waited for together, and both must be
        // there before the checks.
        waitFor { notifications.getNotification(213) != null && stored() == null }
        val notification = notifications.getNotification(213)
        assertEquals("Call the bank", shadowOf(notification).contentText)
        assertEquals(null, stored())

        // Tapping it opens the launcher on the reminders.
        val trampoline = Robolectric.buildActivity(DummyRemindersIconActivity::class.java,
            shadowOf(notification.contentIntent).savedIntent).create().get()
        // DummyRemindersIconActivity only forwards: after its create it has started MainLauncher
        // with the reminders action and is finishing.
        val opened = shadowOf(trampoline).nextStartedActivity
        assertEquals(MainLauncher::class.java.name, opened.component!!.className)
        assertEquals("com.zaldario.email.action.VIEW_REMINDERS", opened.action)
        assertTrue(trampoline.isFinishing)
    }

    @Test
    fun threeRemindersADayAreFreeThenBothAddActionsOpenThePremiumOffer() {
        // Three adds use up the free count that setUp resets for the day.
        repeat(3) { addQuickReminder("Reminder $it") }
        val list = hub.binding.rvPersonalHubReminders
        waitFor { rows(list).containsAll(listOf("Reminder 0", "Reminder 1", "Reminder 2")) }
        assertTrue(rows(list).containsAll(listOf("Reminder 0", "Reminder 1", "Reminder 2")))
        // No premium offer was started during the three free adds.
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        // Both the quick and the recurring action hit the limit; nextStartedActivity takes each
        // offer off the queue, so the second round only sees its own.
        for (action in listOf(R.id.fab_sd_quick_reminder, R.id.fab_sd_recurrent_reminder)) {
            pickAction(action)
            val offer = shadowOf(activity).nextStartedActivity
            assertEquals(EmailIapActivity::class.java.name, offer.component!!.className)
            assertEquals("REMINDER", offer.getStringExtra("event_source"))
        }
    }
}
