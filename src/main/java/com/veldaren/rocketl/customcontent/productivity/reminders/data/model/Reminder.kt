/*
 * Defines the main reminder row: a name, start and end dates, a time kept both as a Long and as
 * preformatted text, a request id and a recurrence flag. Tag, dow and task rows reference its id
 * and are deleted with it. As a Parcelable it writes fields in constructor order, and CREATOR
 * rebuilds the object by passing them back positionally.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date
import java.util.Random

/**
 * An id of 0 lets Room assign a new key on insert. If requestId is not passed, each construction
 * draws a new random Int, while copy() keeps the existing value.
 */
@Entity(tableName = Reminder.TABLE_NAME)
@Keep
data class Reminder(

        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = ID)
        var id: Long = 0,
        @ColumnInfo(name = NAME)
        val name: String,
        @ColumnInfo(name = START_DATE)
        val startDate: Date,
        @ColumnInfo(name = END_DATE)
        val endDate: Date,
        @ColumnInfo(name = TIME)
        var time: Long,
        @ColumnInfo(name = TIME_FORMATTED)
        val timeFormatted: String,
        @ColumnInfo(name = REQUEST_ID)
        val requestId: Int = Random().nextInt(),
        @ColumnInfo(name = IS_RECURRENT)
        val isRecurrent: Boolean = false) : Parcelable {

    override fun describeContents() = 0

    /**
     * The write order must match the argument order in createFromParcel. Dates go through
     * writeSerializable, and isRecurrent is written as 1 or 0: true writes 1, and 1 != 0 reads
     * back as true.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(name)
        out.writeSerializable(startDate)
        out.writeSerializable(endDate)
        out.writeLong(time)
        out.writeString(timeFormatted)
        out.writeInt(requestId)
        out.writeInt(if (isRecurrent) 1 else 0)
    }

    companion object {

        const val TABLE_NAME = "reminders_table"
        const val ID = "id"
        const val NAME = "name"
        const val START_DATE = "start_date"
        const val END_DATE = "end_date"
        const val TIME = "time"
        const val REQUEST_ID = "request_id"
        const val IS_RECURRENT = "is_recurrent"
        const val TIME_FORMATTED = "time_formatted"

        @JvmField
        val CREATOR = object : Parcelable.Creator<Reminder> {
            // Both strings are asserted non-null, so a parcel carrying a null name or formatted
            // time throws instead of building a Reminder.
            override fun createFromParcel(source: Parcel) = Reminder(
                    source.readLong(),
                    source.readString()!!,
                    source.readSerializable() as Date,
                    source.readSerializable() as Date,
                    source.readLong(),
                    source.readString()!!,
                    source.readInt(),
                    source.readInt() != 0
            )

            override fun newArray(size: Int): Array<Reminder?> = arrayOfNulls(size)
        }
    }
}
