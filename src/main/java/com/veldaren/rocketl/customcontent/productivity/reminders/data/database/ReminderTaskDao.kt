package com.veldaren.rocketl.customcontent.productivity.reminders.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.ReminderTask
import kotlinx.coroutines.flow.Flow

/**
 * The checklist of a reminder's detail screen.
 */
@Dao
interface ReminderTaskDao {
    @Insert
    suspend fun insert(reminderTask: ReminderTask): Long

    @Update
    suspend fun update(reminderTask: ReminderTask): Int

    @Delete
    suspend fun delete(reminderTask: ReminderTask)

    /**
     * Emits the reminder's tasks again after every change to the tasks table.
     */
    @Query("SELECT * FROM tasks_table WHERE reminder_id = :reminderId ORDER BY id")
    fun getReminderTasks(reminderId: Long): Flow<List<ReminderTask>>
}
