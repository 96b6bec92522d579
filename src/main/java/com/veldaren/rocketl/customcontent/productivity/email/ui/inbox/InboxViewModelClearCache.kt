package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

/**
 * Passes the cache id through as given and returns the repository's result.
 */
internal fun InboxViewModel.runClearCache(cacheId: Long) =
  inboxRepository.clearCache(cacheId)
