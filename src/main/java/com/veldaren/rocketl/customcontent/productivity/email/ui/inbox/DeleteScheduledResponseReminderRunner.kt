package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

class DeleteScheduledResponseReminderRunner(
    private val model: InboxViewModel,
    private val reminderId: Long
) {
    suspend operator fun invoke() {
        // Nothing is posted back to observers when the reminder is deleted.
        model.inboxRepository.deleteScheduledResponseReminder(reminderId)
    }
}
