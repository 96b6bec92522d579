package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import androidx.lifecycle.MutableLiveData
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TriggerGMailOAuthTask(
    private var data: MutableLiveData<InboxResult<Unit>>,
    private var viewModel: InboxViewModel,
    private var emailAccount: EmailAccount
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            // The OAuth call runs on IO; postValue hands the result to observers on the main
            // thread later, not synchronously.
            data.postValue(viewModel.inboxRepository.triggerGMailOAuth(emailAccount))
        }
    }
}
