package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import androidx.lifecycle.viewModelScope

import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper

import kotlinx.coroutines.launch

internal fun InboxViewModel.undoMarkEmailAsReadOnAuth(
    helper: AuthenticationHelper,
    account: EmailAccount,
    emailId: String
) {
    // The launch is tied to viewModelScope, so clearing the ViewModel cancels any pending undo.
    viewModelScope.launch {
        undoMarkEmailAsReadOnIo(account, emailId)
    }
}
