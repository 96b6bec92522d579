/*
 * Schedules and cancels one exact wake-up alarm per reminder, each sending a broadcast to
 * RemindersAlarmReceiver with the reminder id. Both methods key the PendingIntent on
 * reminder.requestId and the same receiver intent. As a result, calling addAlarm again for the
 * same reminder replaces its earlier alarm instead of adding a second one.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.data.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.Reminder

class RemindersAlarmManager(private val context: Context) {
    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    fun addAlarm(reminder: Reminder) {
        val intent = Intent(context, RemindersAlarmReceiver::class.java)
        intent.putExtra(EXTRA_REMINDER_ID, reminder.id)
        val pendingIntent =
            PendingIntent.getBroadcast(
                context, reminder.requestId, intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else PendingIntent.FLAG_UPDATE_CURRENT
        )
        // RTC_WAKEUP reads reminder.time as wall-clock milliseconds since the epoch and wakes the
        // device when the alarm fires.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, reminder.time, pendingIntent)
    }

    fun removeAlarm(reminder: Reminder) {
        // Must match the intent used in addAlarm so the same PendingIntent is found
        val intent = Intent(context, RemindersAlarmReceiver::class.java)
        intent.putExtra(EXTRA_REMINDER_ID, reminder.id)
        val pendingIntent =
            PendingIntent.getBroadcast(context, reminder.requestId, intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0)
        alarmManager.cancel(pendingIntent)
    }

    companion object {
        const val EXTRA_REMINDER_ID = "extra_reminder_id"
    }
}
