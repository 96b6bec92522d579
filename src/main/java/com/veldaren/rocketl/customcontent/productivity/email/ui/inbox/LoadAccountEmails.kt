package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

suspend fun loadAccountEmails(account: EmailAccount, model: InboxViewModel) {
    // Label lookup and fetch both run on the IO dispatcher, and the caller resumes only after both
    // finish.
    withContext(Dispatchers.IO) {
        Timber.d("DEVTEST GETTING EMAILS ${account.emailAddress}")
        val label = model.getUserLabel(account.emailAddress, "Inbox")
        // When getUserLabel returns null, no fetch happens and the function returns quietly.
        label?.also { tmpLabel ->
            model.inboxRepository.getEmails(
                account,
                100L,
                tmpLabel,
                null,
                50,
                null,
                false
            )
        }
    }
}
