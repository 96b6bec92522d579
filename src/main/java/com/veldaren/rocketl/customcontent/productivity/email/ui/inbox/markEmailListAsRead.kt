package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun markEmailListAsRead(emailIdList: List<String>, model: InboxViewModel) {
    withContext(Dispatchers.IO) {
        emailIdList.forEach { emailId ->
            val account = model.getEmailAccountByEmailId(emailId)
            if (account != null) {
                // Ids with no matching account are skipped. thenAccept only registers the
                // callback, so this can return before marking completes.
                model.inboxRepository.checkOutlookSwitchAccount(account).thenAccept(
                    markEmailListAsReadCallback(model, account, emailId)
                )
            }
        }
    }
}
