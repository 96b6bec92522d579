package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

/**
 * Returns without waiting for the undo; an unknown account name does nothing.
 */
internal suspend fun InboxViewModel.undoMarkEmailAsRead(accountName: String, emailId: String) {
    getEmailAccountSync(accountName)?.let { account ->
        // Continue once the Outlook account switch has completed
        inboxRepository.checkOutlookSwitchAccount(account).thenAccept { helper ->
            undoMarkEmailAsReadOnAuth(helper, account, emailId)
        }
    }
}
