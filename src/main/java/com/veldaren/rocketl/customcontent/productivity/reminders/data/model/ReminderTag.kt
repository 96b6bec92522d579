/*
 * Attaches tag strings to a reminder, one row for each reminder and tag. The rows are deleted by
 * cascade when their reminder is deleted.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * The reminder_id and tag pair is the key, so the same tag cannot be stored twice for one
 * reminder. The index covers the foreign key column.
 */
@Entity(tableName = ReminderTag.TABLE_NAME,
        primaryKeys = [ReminderTag.REMINDER_ID, ReminderTag.TAG],
        foreignKeys = [ForeignKey(
                entity = Reminder::class,
                parentColumns = [Reminder.ID],
                childColumns = [ReminderTag.REMINDER_ID],
                onDelete = ForeignKey.CASCADE)],
        indices = [Index(value = [ReminderTag.REMINDER_ID])])
data class ReminderTag(
        @ColumnInfo(name = REMINDER_ID)
        var reminderId: Long = 0,

        @ColumnInfo(name = TAG)
        val tag: String = ""
) {
    companion object {

        const val TABLE_NAME = "tags_table"
        const val REMINDER_ID = "reminder_id"
        const val TAG = "tag"
    }
}
