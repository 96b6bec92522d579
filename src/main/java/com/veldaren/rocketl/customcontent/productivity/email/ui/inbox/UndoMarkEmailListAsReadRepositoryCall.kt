package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount

/**
 * Suspending, with no dispatcher switch; undoMarkEmailListAsReadOnIo picks the thread.
 */
internal suspend fun InboxViewModel.undoMarkEmailListAsReadInRepository(
    account: EmailAccount,
    emailId: String
) {
    inboxRepository.undoMarkEmailAsRead(account, emailId)
}
