package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import androidx.lifecycle.MutableLiveData
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount

fun loadEmailAccounts(model: InboxViewModel, data: MutableLiveData<List<EmailAccount>>) {
    // The repository is read once, so both LiveData objects receive the same list.
    val emailAccounts = model.inboxRepository.emailAccounts
    data.postValue(emailAccounts)
    model.allEmailAccounts.postValue(emailAccounts)
}
