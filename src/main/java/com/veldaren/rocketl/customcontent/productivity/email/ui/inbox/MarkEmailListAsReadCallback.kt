package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import androidx.lifecycle.viewModelScope
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MarkEmailListAsReadCallback(private val viewModel: InboxViewModel, private val account: EmailAccount, private val emailId: String): (AuthenticationHelper) -> Unit {
    override fun invoke(authenticationHelper: AuthenticationHelper) {
        // The helper argument goes unused. This only schedules the write on IO and returns at
        // once, so the write is cancelled if the view model is cleared.
        viewModel.viewModelScope.launch { withContext(Dispatchers.IO) { viewModel.inboxRepository.markEmailAsRead(account, emailId) } }
    }
}
