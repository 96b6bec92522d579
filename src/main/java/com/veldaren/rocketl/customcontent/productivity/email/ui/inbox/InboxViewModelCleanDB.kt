package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

/**
 * Forwards to the repository and returns whatever cleanDB returns, unchanged.
 */
internal fun InboxViewModel.runCleanDB() = inboxRepository.cleanDB()
