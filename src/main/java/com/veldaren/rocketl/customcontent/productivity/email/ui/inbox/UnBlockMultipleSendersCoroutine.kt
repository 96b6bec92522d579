package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

/**
 * Reloads blocked senders only after the repository unblock call has been issued.
 */
internal fun InboxViewModel.unBlockMultipleSenders(emailSenderList: List<String>) {
    inboxRepository.unblockMultipleSenders(emailSenderList)
    getBlockedSender()
}
