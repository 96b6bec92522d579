package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount

/**
 * Choices made in AccountDialogFragment: an existing account, or a provider to add.
 */
interface OnAccountListener {
    fun onAccountSelected(emailAccount: EmailAccount)
    fun onAddGMailAccount()
    fun onAddOutlookAccount()
    fun onAddYahooAccount()
    fun onAccountDialogDismissed(accountAdded: Boolean)
}
