package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

suspend fun loadEmailDetail(model: InboxViewModel, id: String) {
    // Suspends until the flow completes; each emission replaces the posted detail.
    model.inboxRepository.getEmailDetails(id).collect {
        model._emailDetail.postValue(it)
    }
}
