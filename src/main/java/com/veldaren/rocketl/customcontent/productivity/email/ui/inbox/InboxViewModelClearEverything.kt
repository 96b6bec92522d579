package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

/**
 * Calls deleteEverything on the repository and returns its result to the caller.
 */
internal fun InboxViewModel.runClearEverything() = inboxRepository.deleteEverything()
