package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount

internal fun removeCurrentEmailAccount(model: InboxViewModel, account: EmailAccount?) {
    // A null account falls back to the currently selected account.
    model.inboxRepository.removeEmailAccount(account ?: model.selectedAccount.value)
}
