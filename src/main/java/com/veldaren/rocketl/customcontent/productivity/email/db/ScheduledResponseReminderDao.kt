/*
 * Stores reply reminders by numeric id: insert writes one and returns its row id, deleteById
 * removes it, and getReminder reads it back or returns null when absent.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.veldaren.rocketl.customcontent.productivity.email.vo.ScheduledResponseReminder

/**
 * Reminders to reply to an email, each fired once by an alarm.
 */
@Dao
interface ScheduledResponseReminderDao {
    /**
     * REPLACE: a reminder with an existing id overwrites the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(scheduledResponseReminder: ScheduledResponseReminder): Long

    @Query("DELETE FROM scheduled_response_reminder WHERE id = :id")
    fun deleteById(id: Long)

    @Query("SELECT * FROM scheduled_response_reminder WHERE id = :id")
    fun getReminder(id: Long): ScheduledResponseReminder?
}
