package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import androidx.lifecycle.MutableLiveData
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadEmailAccount(
    data: MutableLiveData<EmailAccount>,
    model: InboxViewModel,
    emailAddress: String?
) {
    withContext(Dispatchers.IO) {
        // postValue delivers on the main thread later; a null address goes to the repository
        // unchanged.
        data.postValue(model.inboxRepository.getEmailAccount(emailAddress))
    }
}
