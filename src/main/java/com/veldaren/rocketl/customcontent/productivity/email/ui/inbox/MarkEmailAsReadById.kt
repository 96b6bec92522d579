package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MarkEmailAsReadById(private val viewModel: InboxViewModel, private val emailId: String) {
    suspend operator fun invoke() {
        val account = viewModel.getEmailAccountByEmailId(emailId)
        account?.let {
            // No account for this id means nothing is marked. Otherwise the write waits for the
            // account check and may outlive this call, but not viewModelScope.
            viewModel.inboxRepository.checkOutlookSwitchAccount(account).thenAccept {
                viewModel.viewModelScope.launch { withContext(Dispatchers.IO) { viewModel.inboxRepository.markEmailAsRead(account, emailId) } }
            }
        }
    }
}
