package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

fun loadEmailDetailInfo(model: InboxViewModel, id: String) {
    // The repository call runs on the caller's thread; only delivery goes through postValue.
    model._emailInfo.postValue(model.inboxRepository.getEmailDetailInfo(id))
}
