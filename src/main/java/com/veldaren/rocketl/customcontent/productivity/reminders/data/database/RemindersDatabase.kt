/*
 * Keeps one Room database for the reminder tables and exposes its four DAOs, which Room's
 * generated subclass implements. Callers get it through getInstance, which builds it on first use
 * and returns that same object afterwards.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.RecurringReminderDOW
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.Reminder
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.ReminderTag
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.ReminderTask

@Database(
    entities = [Reminder::class, ReminderTag::class, RecurringReminderDOW::class, ReminderTask::class],
    version = 1,
    exportSchema = false
)
/**
 * Registers DateConverter so Room can store the Date columns of Reminder.
 */
@TypeConverters(DateConverter::class)
abstract class RemindersDatabase : RoomDatabase() {

    abstract val remindersDao: RemindersDao

    abstract val reminderTagDao: ReminderTagDao

    abstract val recurringReminderDOWDao: RecurringReminderDOWDao

    abstract val reminderTaskDao: ReminderTaskDao

    companion object {
        /**
         * Volatile makes an instance assigned inside the lock visible to threads that read
         * INSTANCE outside it.
         */
        @Volatile
        private var INSTANCE: RemindersDatabase? = null

        fun getInstance(context: Context): RemindersDatabase =
            INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each building a database.
                INSTANCE ?: buildRealDatabase(context).also { INSTANCE = it }
            }

        /**
         * No migrations are supplied, so a version change drops and recreates every table and all
         * stored rows are lost.
         */
        private fun buildRealDatabase(context: Context) =
            Room.databaseBuilder(
                context,
                RemindersDatabase::class.java,
                "reminders_database"
            ).fallbackToDestructiveMigration().build()
    }

}
