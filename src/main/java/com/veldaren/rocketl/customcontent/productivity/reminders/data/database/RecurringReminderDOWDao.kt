/*
 * Room reads and writes the rows linking a reminder id to its weekdays, one row per weekday.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.data.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.RecurringReminderDOW

/**
 * The weekdays (Calendar.SUNDAY 1 to SATURDAY 7) a recurring reminder repeats on.
 */
@Dao
interface RecurringReminderDOWDao {
    /**
     * A row that conflicts with an existing one replaces it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(recurringReminderDOWs: List<RecurringReminderDOW>)

    /**
     * Gives an empty list when the reminder has no weekday rows.
     */
    @Query("SELECT * FROM recurring_reminders_dow_table WHERE reminder_id = :reminderId")
    suspend fun getDOWForReminder(reminderId: Long): List<RecurringReminderDOW>
}
