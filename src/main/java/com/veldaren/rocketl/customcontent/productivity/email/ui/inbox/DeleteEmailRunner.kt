package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class DeleteEmailRunner(
    private val model: InboxViewModel,
    private val emailId: String
) {

    suspend operator fun invoke() {
        // Unknown email ids are ignored, and nothing is reported back.
        model.getEmailAccountByEmailId(emailId)?.let { account ->
            model.inboxRepository.checkOutlookSwitchAccount(account)
                .thenAccept {
                    // Do we really care about what the switch returns?
                    model.viewModelScope.launch {
                        // Runs only after the account switch completes; relaunched because the
                        // future's callback is not a coroutine.
                        deleteEmailAfterAuth(emailId, account, model)
                    }
                }
        }
    }
}
