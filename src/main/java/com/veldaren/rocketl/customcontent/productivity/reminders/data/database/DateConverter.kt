package com.veldaren.rocketl.customcontent.productivity.reminders.data.database

import androidx.room.TypeConverter
import java.util.Date

/**
 * Stores a reminder's start and end dates as epoch millis.
 */
class DateConverter {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? = date?.time
}
