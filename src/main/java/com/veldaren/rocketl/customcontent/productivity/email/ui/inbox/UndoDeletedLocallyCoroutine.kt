package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

/**
 * Only delegates to the repository; nothing else is refreshed here.
 */
internal fun InboxViewModel.undoDeletedLocally(emailId: String) {
    inboxRepository.undoDeletedLocally(emailId)
}
