package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

/**
 * Here the account is a plain String, not an EmailAccount, passed straight through.
 */
internal fun InboxViewModel.runClearEmailsByAccount(account: String) =
  inboxRepository.clearEmailsByAccount(account)
