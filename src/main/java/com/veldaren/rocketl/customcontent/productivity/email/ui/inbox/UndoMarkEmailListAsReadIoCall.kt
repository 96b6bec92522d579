package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun InboxViewModel.undoMarkEmailListAsReadOnIo(
    account: EmailAccount,
    emailId: String
) {
    // Repository work runs on the IO dispatcher; the caller suspends until it finishes.
    withContext(Dispatchers.IO) {
        undoMarkEmailListAsReadInRepository(account, emailId)
    }
}
