package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspends the caller while the delete runs on the IO dispatcher, keeping it off the calling
 * thread.
 */
internal suspend fun InboxViewModel.runDeleteEmail(account: EmailAccount, emailId: String): Unit =
  withContext(Dispatchers.IO) {
    inboxRepository.deleteEmail(account, emailId)
  }
