package com.veldaren.rocketl.customcontent.productivity.email.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.veldaren.rocketl.customcontent.productivity.email.vo.ScheduledResponseReminder

/**
 * Sets the alarm that fires ScheduledResponseRemindersAlarmReceiver for a stored response reminder
 * (extra "scheduled_response_reminder_id"), at the reminder's wall-clock time.
 */
class ScheduledResponseRemindersAlarmManager(private val context: Context) {
    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    fun scheduleReminder(reminder: ScheduledResponseReminder) {
        setAlarm(reminder.id, reminder.time)
    }

    /**
     * One alarm per reminder id: setting it again for the same id replaces the earlier alarm.
     */
    fun setAlarm(reminderId: Long, time: Long) {
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent(reminderId))
    }

    private fun pendingIntent(reminderId: Long): PendingIntent {
        val intent = Intent(context, ScheduledResponseRemindersAlarmReceiver::class.java)
        intent.putExtra(EXTRA_SCHEDULED_RESPONSE_REMINDER_ID, reminderId)
        return PendingIntent.getBroadcast(
            context, reminderId.toInt(), intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    companion object {
        const val EXTRA_SCHEDULED_RESPONSE_REMINDER_ID = "scheduled_response_reminder_id"
    }
}
