/*
 * A ViewModel for the reminders screens that turns a chosen date into a paged LiveData list of
 * reminders and keeps device alarms in step with stored reminders. Date queries flow through
 * MutableLiveData fields, and switchMap builds a new paged list for each date set. Writes and
 * single lookups run in viewModelScope through a shared repository. Each lookup returns a fresh
 * LiveData that is posted to once from the IO dispatcher. Tasks for a reminder are streamed into
 * the shared reminderTasks field.
 */
package com.veldaren.rocketl.customcontent.productivity.reminders.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.customcontent.productivity.reminders.data.database.RemindersDatabase
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.RecurringReminderDOW
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.Reminder
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.ReminderTask
import com.veldaren.rocketl.customcontent.productivity.reminders.data.repository.RemindersRepository
import com.veldaren.rocketl.customcontent.productivity.reminders.data.utils.RemindersAlarmManager
import com.veldaren.rocketl.customcontent.productivity.utils.ProdUtils
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class RemindersViewModel(application: Application) : AndroidViewModel(application) {
    private val alarmManager = RemindersAlarmManager(application)
    /**
     * Only the add and delete reminder coroutines use this handler, so their failures are logged
     * instead of crashing. The task and lookup coroutines run without it.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Timber.e(throwable)
    }

    private val remindersQuery = MutableLiveData<Date>()
    private val remindersToday = MutableLiveData<Date>()
    /**
     * Each date set on remindersQuery drops the previous paged list and builds a new one through
     * getRemindersFromDb.
     */
    val remindersByDate = remindersQuery.switchMap { getRemindersFromDb(it) }
    /**
     * Driven by remindersToday, which getRemindersByToday sets to the current moment.
     */
    private val remindersByToday = remindersToday.switchMap { getRemindersFromDb(it) }

    /**
     * Posted to by the collector in getReminderTasks, so it changes whenever the repository flow
     * emits.
     */
    val reminderTasks = MutableLiveData<List<ReminderTask>>()

    //Hub Reminders
    private val hubReminders = remindersQuery.switchMap { getRemindersFromDb(it) }

    /**
     * All four DAOs come from RemindersDatabase.getInstance with LauncherApp.application, not with
     * the constructor's application.
     */
    internal val remindersRepository = RemindersRepository.getInstance(
        RemindersDatabase.getInstance(LauncherApp.application).remindersDao,
        RemindersDatabase.getInstance(LauncherApp.application).recurringReminderDOWDao,
        RemindersDatabase.getInstance(LauncherApp.application).reminderTaskDao,
        RemindersDatabase.getInstance(LauncherApp.application).reminderTagDao,
    )

    /**
     * Shares remindersQuery with remindersByDate, so a single getRemindersByDate call drives both,
     * and each builds its own paged list for that date.
     */
    fun getHubReminders(): LiveData<PagedList<Reminder>> = hubReminders

    /**
     * Stores a one-shot reminder and sets its alarm. The alarm carries the id the insert returns,
     * so it is set only after the row exists.
     */
    fun addReminder(reminder: Reminder) {
        viewModelScope.launch(exceptionHandler) {
            reminder.id = remindersRepository.addReminder(reminder)
            alarmManager.addAlarm(reminder)
        }
    }

    /**
     * Stores a recurring reminder with the weekdays it repeats on (Calendar.SUNDAY 1 to SATURDAY
     * 7) and sets the alarm for its first occurrence: the reminder's clock time on the first of
     * those weekdays from its start date on that is still ahead.
     */
    fun addRecurrentReminder(reminder: Reminder, daysOfWeek: List<Int>) {
        viewModelScope.launch(exceptionHandler) {
            // The time is set before the insert, so the stored row and the alarm both hold the
            // first occurrence.
            ProdUtils.updateRecurrentReminderTime(reminder, daysOfWeek)
            reminder.id = remindersRepository.addReminder(reminder)
            // Weekday rows are keyed by the id the insert just returned, so they must follow it.
            remindersRepository.addRecurringReminderDOW(daysOfWeek.map { RecurringReminderDOW(reminder.id, it) })
            alarmManager.addAlarm(reminder)
        }
    }

    fun addReminderTask(reminderTask: ReminderTask): LiveData<Long> {
        val result = MutableLiveData<Long>()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // postValue is needed here because this block runs off the main thread.
                result.postValue(remindersRepository.addReminderTask(reminderTask))
            }
        }
        return result
    }

    fun updateReminderTask(reminderTask: ReminderTask): LiveData<Int> {
        val result = MutableLiveData<Int>()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                result.postValue(remindersRepository.updateReminderTask(reminderTask))
            }
        }
        return result
    }

    fun deleteReminderTask(reminderTask: ReminderTask) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                remindersRepository.deleteReminderTask(reminderTask)
            }
        }
    }

    /**
     * Passes both the date and its weekday to the repository. For a date that falls on a
     * Wednesday, DAY_OF_WEEK is 4. Pages load 10 items at a time.
     */
    internal fun getRemindersFromDb(date: Date): LiveData<PagedList<Reminder>> {
        val calender = Calendar.getInstance()
        calender.time = date
        val dataSourceFactory = remindersRepository.getRemindersByDate(date, calender[Calendar.DAY_OF_WEEK])
        return LivePagedListBuilder(dataSourceFactory, 10).build()
    }

    fun getReminderById(reminderId: Long): LiveData<Reminder> {
        val reminder = MutableLiveData<Reminder>()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                reminder.postValue(remindersRepository.getReminderById(reminderId))
            }
        }
        return reminder
    }

    fun getReminderTasks(reminderId: Long) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // collect suspends for as long as the flow emits. Each call to this method starts
                // another collector that posts into the same reminderTasks.
                remindersRepository.getReminderTasks(reminderId).collect {
                    reminderTasks.postValue(it)
                }
            }
        }
    }

    fun getRemindersByDate(date: Date) {
        // setValue must be called on the main thread.
        remindersQuery.value = date
    }

    private fun getRemindersByToday() {
        remindersToday.value = Date()
    }

    fun deleteReminder(reminder: Reminder) {
        viewModelScope.launch(exceptionHandler) {
            remindersRepository.deleteReminder(reminder)
            alarmManager.removeAlarm(reminder)
        }
        // This runs immediately after launch returns, not after the delete finishes.
        getRemindersByToday()
    }
}
