/*
 * Stores dow values for a reminder, one row for each reminder and dow, tied to Reminder by a
 * cascading foreign key. It also implements Parcelable so rows can be passed between components,
 * writing and reading its two fields in one fixed order.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * The composite key lets each dow appear only once per reminder, so inserting the same pair again
 * is a key conflict. Deleting the parent Reminder deletes its rows here. Columns take the property
 * names, which match the constants.
 */
@Entity(tableName = RecurringReminderDOW.TABLE_NAME,
        primaryKeys = [RecurringReminderDOW.REMINDER_ID, RecurringReminderDOW.DOW],
        foreignKeys = [ForeignKey(
            entity = Reminder::class,
            parentColumns = [Reminder.ID],
            childColumns = [RecurringReminderDOW.REMINDER_ID],
            onDelete = ForeignKey.CASCADE)],
        indices = [Index(value = [RecurringReminderDOW.REMINDER_ID])]
)
@Keep
data class RecurringReminderDOW(
        val reminder_id: Long,
        val dow: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes reminder_id and then dow. createFromParcel reads them back in that same order, so the
     * two methods must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(reminder_id)
        out.writeInt(dow)
    }

    companion object {

        const val TABLE_NAME = "recurring_reminders_dow_table"
        const val REMINDER_ID = "reminder_id"
        const val DOW = "dow"

        @JvmField
        val CREATOR: Parcelable.Creator<RecurringReminderDOW> =
                object : Parcelable.Creator<RecurringReminderDOW> {
                    override fun createFromParcel(createFrom: Parcel): RecurringReminderDOW {
                        return RecurringReminderDOW(
                            reminder_id = createFrom.readLong(),
                            dow = createFrom.readInt())
                    }

                    override fun newArray(size: Int): Array<RecurringReminderDOW?> {
                        return arrayOfNulls(size)
                    }
                }
    }
}
