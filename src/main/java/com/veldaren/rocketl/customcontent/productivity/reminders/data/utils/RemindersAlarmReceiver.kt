/*
 * Handles a reminder alarm when it fires. It loads the reminder named in the broadcast and posts a
 * notification. It then either deletes the reminder or moves a recurring one forward and schedules
 * its next alarm. The database work runs in a coroutine on the IO dispatcher while goAsync keeps
 * the broadcast open, and the pending result is finished whenever that coroutine ends, whether
 * normally, early or by failure. Failures inside the coroutine only get logged.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.data.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.zaldario.email.R
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.Utilities
import com.veldaren.rocketl.customcontent.productivity.reminders.data.database.RemindersDatabase
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.Reminder
import com.veldaren.rocketl.customcontent.productivity.reminders.data.repository.RemindersRepository
import com.veldaren.rocketl.customcontent.productivity.reminders.data.utils.RemindersAlarmManager.Companion.EXTRA_REMINDER_ID
import com.veldaren.rocketl.customcontent.productivity.reminders.ui.DummyRemindersIconActivity
import com.veldaren.rocketl.customcontent.productivity.utils.ProdUtils
import com.veldaren.rocketl.notifications.NotificationChannels
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class RemindersAlarmReceiver : BroadcastReceiver() {
    /**
     * This is a getter, so each access builds a new channel object. Registering a channel whose id
     * already exists is allowed by the system.
     */
    private val reminderChannel: NotificationChannel
        get() {
            return NotificationChannels.recurrentRemindersChannel()
        }

    /**
     * Passed to the root launch, it receives uncaught failures in place of the thread's default
     * handler. A failed lookup or update is therefore logged instead of crashing the process.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Timber.e(exception)
        }

    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        // A missing extra gives -1, which is still passed to the lookup. The coroutine stops if no
        // reminder comes back.
        val reminderId = intent.getLongExtra(EXTRA_REMINDER_ID, -1)
        Timber.d("onReceive(): remindersReceiver -> Reminders ID: ${reminderId}")
        val remindersDao = RemindersDatabase.getInstance(LauncherApp.application).remindersDao
        val recurringReminderDOWDao =
            RemindersDatabase.getInstance(LauncherApp.application).recurringReminderDOWDao
        val reminderTaskDao =
            RemindersDatabase.getInstance(LauncherApp.application).reminderTaskDao
        val reminderTagDao =
            RemindersDatabase.getInstance(LauncherApp.application).reminderTagDao

        val repository = RemindersRepository.getInstance(
            remindersDao,
            recurringReminderDOWDao,
            reminderTaskDao,
            reminderTagDao
        )

        // onReceive returns before this work finishes, so the broadcast is kept open until it ends.
        val pendingResult = goAsync()
        CoroutineScope(Dispatchers.IO).launch(exceptionHandler) {
            val reminder = repository.getReminderById(reminderId) ?: return@launch
            Timber.d("onReceiver(): remindersReceiver: ${reminder.time} at ${reminder.time}")
            pushNotification(context, reminder)
            // A one-off reminder is deleted right after its notification, and nothing schedules it
            // again.
            if (!reminder.isRecurrent) {
                repository.deleteReminder(reminder)
                return@launch
            }
            // Move a recurring reminder to its next occurrence, or drop it once past its end date
            val reminerDowList = repository.getDOWForReminder(reminderId).map {
                it.dow
            }
            ProdUtils.updateRecurrentReminderTime(reminder, reminerDowList)
            // endDate is compared in milliseconds, like time. For example, a next time of 1,000
            // against an end of 900 deletes the reminder, while 900 against 1,000 keeps it.
            if (reminder.time > reminder.endDate.time) {
                repository.deleteReminder(reminder)
            } else {
                repository.updateReminder(reminder)
                // The alarm is set only after the new time is saved, and it reuses the same
                // requestId.
                RemindersAlarmManager(context!!).addAlarm(reminder)
            }
        }.invokeOnCompletion { pendingResult.finish() }
    }

    fun pushNotification(context: Context?, reminder: Reminder) {
        // Without a context nothing is posted.
        val context = context ?: return
        val notificationTitle = context.getString(R.string.Reminder)
        val notificationText = reminder.name

        val notificationBuilder = NotificationCompat.Builder(context, NotificationChannels.RECURRENT_REMINDER_ID)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle(notificationTitle)
                .setContentText(notificationText)
                .setDefaults(Notification.DEFAULT_LIGHTS or Notification.DEFAULT_VIBRATE or Notification.DEFAULT_SOUND)
                .setColor(context.applicationContext.resources.getColor(R.color.primary))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setGroup("response_reminder")

        // Tapping the notification opens DummyRemindersIconActivity in a new task that clears any
        // existing one. The extra marks the launch as coming from this notification.
        val resultIntent = Intent(context.applicationContext, DummyRemindersIconActivity::class.java)
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        resultIntent.putExtra(EXTRA_TEST_NOTIFICATION_CLICK, true)
        notificationBuilder.setContentIntent(
                PendingIntent.getActivity(
                    context.applicationContext,
                    Math.random().toInt(),
                    resultIntent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    } else PendingIntent.FLAG_UPDATE_CURRENT
                )
        )
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Oreo on. Earlier versions post without one.
        if (Utilities.ATLEAST_OREO) {
            reminderChannel.let(manager::createNotificationChannel)
        }
        val notification = configNotifFlags(notificationBuilder.build())
        // The id is fixed, so a newer reminder notification replaces one that is still shown
        // instead of stacking.
        manager.notify(213, notification)
    }

    /**
     * This changes and returns the same object. Ongoing keeps the notification from being swiped
     * away, only-alert-once keeps later updates silent, and show-lights asks for the LED.
     */
    private fun configNotifFlags(notification: Notification): Notification {
        notification.flags = notification.flags or Notification.FLAG_SHOW_LIGHTS or Notification.FLAG_ONGOING_EVENT or Notification.FLAG_ONLY_ALERT_ONCE
        return notification
    }

    companion object {
        const val EXTRA_TEST_NOTIFICATION_CLICK = "test_notification_click"
    }
}
