package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MarkEmailAsReadByAccountName(private val viewModel: InboxViewModel, private val accountName: String, private val emailId: String) {
    suspend operator fun invoke() {
        val account = viewModel.getEmailAccountSync(accountName)
        account?.let {
            // Returns before the email is marked: the write starts only once the account check
            // completes, then runs on IO in viewModelScope. An unknown account name marks nothing.
            viewModel.inboxRepository.checkOutlookSwitchAccount(account).thenAccept {
                viewModel.viewModelScope.launch { withContext(Dispatchers.IO) { viewModel.inboxRepository.markEmailAsRead(account, emailId) } }
            }
        }
    }
}
