package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

/**
 * The blocked senders are reloaded only after the repository call returns, so order matters.
 */
fun InboxViewModel.runBlockMultipleSenders(emailSenderList: List<String>) {
  inboxRepository.blockMultipleSenders(emailSenderList)
  // Reload the blocked senders after the change
  getBlockedSender()
}
