package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import androidx.lifecycle.viewModelScope
import com.veldaren.rocketl.customcontent.productivity.email.vo.ScheduledResponseReminder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun InboxViewModel.scheduleReminder(reminder: ScheduledResponseReminder) {
    viewModelScope.launch {
        withContext(Dispatchers.IO) {
            // The id returned by the store is set on the reminder first, so the alarm is scheduled
            // with the stored id.
            reminder.id = inboxRepository.scheduleResponseReminder(reminder)
            // schedule the alarm for the stored reminder
            scheduledAlarmManager.scheduleReminder(reminder)
        }
    }
}
