package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

/**
 * Clears by email id alone and returns the result of the repository call.
 */
internal fun InboxViewModel.runClearEmailNotificationById(emailId: String) =
  inboxRepository.clearEmailNotificationById(emailId)
