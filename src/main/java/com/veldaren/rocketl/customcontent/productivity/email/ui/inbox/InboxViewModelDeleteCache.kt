package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailCache

/**
 * Takes the whole EmailCache rather than its id and returns the repository's result.
 */
internal fun InboxViewModel.runDeleteCache(cache: EmailCache) =
  inboxRepository.deleteCache(cache)
