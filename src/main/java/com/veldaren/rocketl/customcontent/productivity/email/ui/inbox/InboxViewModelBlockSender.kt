package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

/**
 * Same block-then-reload order as runBlockMultipleSenders, for a single sender.
 */
internal fun InboxViewModel.runBlockSender(emailSender: String) {
  inboxRepository.blockSender(emailSender)
  // Reload the blocked senders after the change
  getBlockedSender()
}
