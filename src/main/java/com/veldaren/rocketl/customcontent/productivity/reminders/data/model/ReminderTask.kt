/*
 * Holds tasks belonging to a reminder, each with a generated id, a name and a completion flag that
 * starts false. Deleting the reminder deletes its tasks.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Tasks are keyed by their own id, not by reminder and name, so one reminder may hold several
 * tasks with the same name. reminderId must match an existing Reminder id or the insert fails the
 * foreign key check.
 */
@Entity(tableName = ReminderTask.TABLE_NAME,
    foreignKeys = [ForeignKey(
        entity = Reminder::class,
        parentColumns = [Reminder.ID],
        childColumns = [ReminderTask.REMINDER_ID],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index(value = [ReminderTask.REMINDER_ID])])
data class ReminderTask(

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = ID)
    var id: Long = 0,
    @ColumnInfo(name = REMINDER_ID)
    val reminderId: Long,
    @ColumnInfo(name = NAME)
    val name: String,
    @ColumnInfo(name = COMPLETED)
    var completed: Boolean = false
) {

    companion object {

        const val TABLE_NAME = "tasks_table"
        const val ID = "id"
        const val REMINDER_ID = "reminder_id"
        const val NAME = "name"
        const val COMPLETED = "completed"
    }
}
