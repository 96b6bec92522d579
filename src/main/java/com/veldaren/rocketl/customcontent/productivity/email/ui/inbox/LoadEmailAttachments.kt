package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

suspend fun loadEmailAttachments(model: InboxViewModel, emailId: String) {
    // Suspends until the flow completes; quick emissions can merge into one postValue update.
    model.inboxRepository.getEmailAttachments(emailId).collect {
        model.emailAttachments.postValue(it)
    }
}
