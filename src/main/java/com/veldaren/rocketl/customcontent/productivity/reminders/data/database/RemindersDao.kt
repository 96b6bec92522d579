package com.veldaren.rocketl.customcontent.productivity.reminders.data.database

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.Reminder
import java.util.Date

/**
 * Reminders by id and by day. A one-shot reminder belongs to the day of its start date; a
 * recurring one to every day from its start date to its end date whose weekday it repeats on.
 */
@Dao
interface RemindersDao {
    @Insert
    suspend fun insert(reminder: Reminder): Long

    @Update
    suspend fun update(reminder: Reminder)

    @Delete
    suspend fun deleteReminder(reminder: Reminder)

    @Query("SELECT * FROM reminders_table WHERE id = :reminderId")
    suspend fun getReminderById(reminderId: Long): Reminder?

    /**
     * [date] may carry any time of that day; the days are compared in local time. [interval] is
     * the Calendar.DAY_OF_WEEK of [date]. Ordered by the time of day the reminder fires.
     */
    @Query("SELECT * FROM reminders_table WHERE (is_recurrent = 0 AND date(start_date / 1000, 'unixepoch', 'localtime') = date(:date / 1000, 'unixepoch', 'localtime')) OR (is_recurrent = 1 AND date(:date / 1000, 'unixepoch', 'localtime') BETWEEN date(start_date / 1000, 'unixepoch', 'localtime') AND date(end_date / 1000, 'unixepoch', 'localtime') AND id IN (SELECT reminder_id FROM recurring_reminders_dow_table WHERE dow = :interval)) ORDER BY time(time / 1000, 'unixepoch', 'localtime')")
    fun getRemindersByDate(date: Date, interval: Int): DataSource.Factory<Int, Reminder>
}
