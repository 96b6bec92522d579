package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

/**
 * Takes the same Long cache id as runClearCache and returns the repository's result.
 */
internal fun InboxViewModel.runClearPageToken(cacheId: Long) =
  inboxRepository.clearPageToken(cacheId)
