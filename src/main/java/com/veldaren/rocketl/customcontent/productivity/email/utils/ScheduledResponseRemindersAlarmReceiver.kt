/*
 * Turns an alarm broadcast that carries a scheduled response reminder id into a heads-up
 * notification about an email awaiting a reply. onReceive reads the id, fetches the reminder from
 * InboxRepository on an IO coroutine and hands it to pushNotification. pushNotification records an
 * impression event, builds three activity PendingIntents (open the email, reply to it, reschedule
 * it) and posts the notification under a fixed id. The only state shared between the steps is the
 * reminder object and the Context passed through.
 */
package com.veldaren.rocketl.customcontent.productivity.email.utils

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.Utilities
import com.veldaren.rocketl.customcontent.productivity.email.repository.InboxRepository
import com.veldaren.rocketl.customcontent.productivity.email.ui.compose.EmailComposerActivity
import com.veldaren.rocketl.customcontent.productivity.email.ui.detail.EmailDetailActivity
import com.veldaren.rocketl.customcontent.productivity.email.vo.ScheduledResponseReminder
import com.veldaren.rocketl.notifications.NotificationChannels
import com.veldaren.rocketl.util.Utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScheduledResponseRemindersAlarmReceiver : BroadcastReceiver() {

    companion object

    private fun getNotificationChannel(): NotificationChannel {
        return NotificationChannels.recurrentRemindersChannel()
    }

    /**
     * A null intent does nothing and never calls goAsync, so there is no pending result to finish.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent != null) {
            // A missing extra gives -1, which is still passed to the repository lookup.
            val scheduledEmailId = intent.getLongExtra("scheduled_response_reminder_id", -1)
            val repo = InboxRepository.getRepository(LauncherApp.application)
            // The lookup and notification run on a background thread after onReceive has already
            // returned, so the broadcast is kept open until they end.
            val pendingResult = goAsync()
            // invokeOnCompletion runs whether the coroutine ends normally or with an exception, so
            // the pending result is finished in both cases.
            GlobalScope.launch {
                withContext(Dispatchers.IO) {
                    val reminder = (repo.getScheduledResponseReminder(scheduledEmailId))
                    // A null reminder (unknown id) ends the work without posting anything.
                    reminder?.let {
                        pushNotification(context, it)
                    }

                }
            }.invokeOnCompletion { pendingResult.finish() }
        }
    }

    /**
     * Needs a non-null context and a loaded reminder. It returns early on null before the tracking
     * event, so no impression is counted in that case.
     */
    @SuppressLint("DefaultLocale")
    internal fun pushNotification(context: Context?, reminder: ScheduledResponseReminder) {
        if (context == null) return

        Utils.trackEvent(
            Event(
                "scheduled_response_reminder_notification_shown",
                EventType.Impression,
                EventImportance.Info,
                EventActivityLevel.Active,
                null
            )
        )

        val title =
            context.getString(R.string.reminder_to_respond_to) + ": " + reminder.emailSender
        val subject = reminder.emailSubject
        var smallIcon = R.drawable.ic_stat_notification
        var largeIcon = R.drawable.ic_app_email
        val openEmailIntent = Intent(context, EmailDetailActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TASK
            // replaces any task the activity already has.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            val bundle = Bundle()
            bundle.putString("emailId", reminder.emailId)
            bundle.putLong("email_reminder_id", reminder.id)
            putExtras(bundle)
        }

        val replyIntent = Intent(context, EmailComposerActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // These extras prefill the composer as a reply to the reminded email and carry the
            // reminder id along.
            val bundle = Bundle().apply {
                putString("from", reminder.emailSender)
                putString("to", reminder.emailReceiver)
                putString("subject", reminder.emailSubject)
                putString("emailId", reminder.emailId)
                putString("compose_source", "compose_source_reply")
                putLong("email_reminder_id", reminder.id)
            }

            putExtras(bundle)
        }

        val rescheduleIntent = Intent(context, EmailDetailActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            val bundle = Bundle()
            bundle.putString("emailId", reminder.emailId)
            bundle.putLong("email_reminder_id", reminder.id)
            // Only this boolean sets the reschedule intent apart from the open-email intent.
            bundle.putBoolean("email_reschedule", true)
            putExtras(bundle)
        }

        // toInt keeps only the low 32 bits of the millisecond clock, so the code can be negative,
        // and any int is accepted as a request code.
        val openRequestCode = System.currentTimeMillis().toInt()
        val notificationIntent = PendingIntent.getActivity(
            context,
            openRequestCode,
            openEmailIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )
        // This can equal openRequestCode, which is harmless because the reply intent targets a
        // different activity, so its PendingIntent never matches the open-email one.
        val replyRequestCode = System.currentTimeMillis().toInt()
        val replyNotificationIntent = PendingIntent.getActivity(
            context,
            replyRequestCode,
            replyIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )
        // Must differ from the open-email code: both target EmailDetailActivity and would share one PendingIntent
        val rescheduleRequestCode = openRequestCode + 1
        val rescheduleNotificationIntent = PendingIntent.getActivity(
            context,
            rescheduleRequestCode,
            rescheduleIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )

        val density = context.resources.displayMetrics.density
        // Scales a 64dp square to pixels, for example density 2.0 gives 128 by 128 pixels for the
        // large icon bitmap.
        val size = (64 * density).toInt()
        // Sound, vibration, light defaults and priority take effect before Android 8. From then on
        // the channel's settings govern.
        val contentBuilder = NotificationCompat.Builder(context, NotificationChannels.RECURRENT_REMINDER_ID)
            .setSmallIcon(smallIcon)
            .setContentTitle(title)
            .setContentText(subject)
            .setDefaults(
                NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE
                        or NotificationCompat.DEFAULT_LIGHTS
            )
            .setColor(ContextCompat.getColor(context, R.color.primary))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setAutoCancel(true)
            .setLargeIcon(ContextCompat.getDrawable(context, largeIcon)?.toBitmap(size, size))
            .addAction(0, context.getString(R.string.reply), replyNotificationIntent)
            .addAction(0, context.getString(R.string.reschedule), rescheduleNotificationIntent)
        // Tapping the body opens the email, while the two actions use their own PendingIntents.
        contentBuilder.setContentIntent(notificationIntent)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists does not duplicate it, so this can run on every
        // reminder.
        if (Utilities.ATLEAST_OREO) {
            val channel = getNotificationChannel()
            notificationManager.createNotificationChannel(channel)
        }
        val notification = contentBuilder.build()
        // Every reminder uses id 214, so a new one replaces any reminder notification still shown.
        notificationManager.notify(214, configNotifFlags(notification))
    }

    /**
     * Changes the flags of the given Notification in place and returns the same object.
     * ONLY_ALERT_ONCE keeps updates to it from sounding again.
     */
    private fun configNotifFlags(notification: Notification): Notification {
        notification.flags = (notification.flags or Notification.FLAG_SHOW_LIGHTS
                or Notification.FLAG_ONGOING_EVENT or Notification.FLAG_ONLY_ALERT_ONCE)
        return notification
    }

}
