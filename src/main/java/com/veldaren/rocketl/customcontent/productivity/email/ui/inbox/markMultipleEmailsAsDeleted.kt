package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun markMultipleEmailsAsDeleted(emailIdList: List<String>, model: InboxViewModel) {
    withContext(Dispatchers.IO) {
        model.inboxRepository.markMultipleEmailsDeletedLocally(emailIdList)
    }
    // Runs only after the local bulk delete finishes, outside the IO context.
    emailIdList.forEach { emailId ->
        model.deleteEmail(emailId)
    }
}
