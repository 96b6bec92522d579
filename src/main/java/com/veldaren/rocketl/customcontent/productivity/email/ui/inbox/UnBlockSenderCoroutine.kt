package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import com.veldaren.rocketl.customcontent.productivity.email.vo.BlockedEmail

/**
 * Reloads blocked senders after unblocking so the list shows the change.
 */
internal fun InboxViewModel.unBlockSender(emailSender: BlockedEmail) {
    inboxRepository.unBlockSender(emailSender)
    getBlockedSender()
}
