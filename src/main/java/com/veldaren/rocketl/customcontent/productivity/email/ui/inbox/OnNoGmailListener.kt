package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

/**
 * Told when NoGmailAccountDialogFragment closes, so the host can offer the Google picker again.
 */
interface OnNoGmailListener {
    fun onNoGmailDialogDismissed()
}
