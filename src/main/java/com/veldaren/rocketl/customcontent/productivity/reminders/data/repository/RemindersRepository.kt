/*
 * Gives reminder data a single process-wide entry point that hands calls to four DAOs. Most
 * methods pass straight through to one DAO. Deleting a reminder also records a tracking event and
 * runs on the IO dispatcher. getInstance builds the object once, so the DAOs passed on the first
 * call are the ones every later caller uses.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.data.repository

import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.customcontent.productivity.reminders.data.database.RecurringReminderDOWDao
import com.veldaren.rocketl.customcontent.productivity.reminders.data.database.ReminderTagDao
import com.veldaren.rocketl.customcontent.productivity.reminders.data.database.ReminderTaskDao
import com.veldaren.rocketl.customcontent.productivity.reminders.data.database.RemindersDao
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.RecurringReminderDOW
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.Reminder
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.ReminderTask
import com.veldaren.rocketl.util.Utils.trackEvent
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The constructor is private, so getInstance is the only way to get a repository and only one
 * exists per process.
 */
class RemindersRepository private constructor(
    private val remindersDao: RemindersDao,
    private val recurringReminderDOWDao: RecurringReminderDOWDao,
    private val reminderTaskDao: ReminderTaskDao,
    private val reminderTagDao: ReminderTagDao
) {
    suspend fun addReminder(reminder: Reminder) = remindersDao.insert(reminder)
    suspend fun addRecurringReminderDOW(recurringReminderDOWs: List<RecurringReminderDOW>) =
        recurringReminderDOWDao.insert(recurringReminderDOWs)
    suspend fun updateReminder(reminder: Reminder) {
        remindersDao.update(reminder)
    }
    suspend fun addReminderTask(reminderTask: ReminderTask) = reminderTaskDao.insert(reminderTask)
    suspend fun updateReminderTask(reminderTask: ReminderTask) = reminderTaskDao.update(reminderTask)
    suspend fun deleteReminderTask(reminderTask: ReminderTask) {
        reminderTaskDao.delete(reminderTask)
    }
    suspend fun deleteReminder(reminder: Reminder) {
        // This runs on Dispatchers.IO whatever dispatcher the caller uses. The event is sent
        // before the row is removed, so it is recorded even if the delete then throws.
        withContext(Dispatchers.IO) {
            trackEvent(
                    Event(
                            "reminder_deleted",
                            EventType.System,
                            EventImportance.Info,
                            EventActivityLevel.Passive,
                            null))
            remindersDao.deleteReminder(reminder)
        }
    }
    suspend fun getReminderById(reminderId: Long) = remindersDao.getReminderById(reminderId)
    fun getReminderTasks(reminderId: Long) = reminderTaskDao.getReminderTasks(reminderId)
    fun getRemindersByDate(date: Date, interval: Int) = remindersDao.getRemindersByDate(date, interval)
    suspend fun getDOWForReminder(reminderId: Long) = recurringReminderDOWDao.getDOWForReminder(reminderId)

    companion object {
        // Volatile, so a reference written inside the lock is seen by threads that read it on the
        // unlocked fast path.
        @Volatile
        private var instance: RemindersRepository? = null

        // The arguments matter only on the first call. Once an instance exists it is returned as
        // is, and the DAOs passed later are ignored.
        fun getInstance(
            remindersDao: RemindersDao,
            recurringReminderDOWDao: RecurringReminderDOWDao,
            reminderTaskDao: ReminderTaskDao,
            reminderTagDao: ReminderTagDao
        ): RemindersRepository {
            return instance ?: synchronized(this) {
                // Checked again under the lock because another thread may have created the
                // instance between the unlocked read and entering synchronized. Without this
                // check, two repositories could be built.
                if (instance == null) {
                    instance = RemindersRepository(remindersDao, recurringReminderDOWDao, reminderTaskDao, reminderTagDao)
                }
                // This return leaves getInstance directly from inside the synchronized block.
                return instance!!
            }
        }
    }
}
