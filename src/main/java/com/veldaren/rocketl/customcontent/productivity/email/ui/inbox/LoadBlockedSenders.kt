package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

fun loadBlockedSenders(model: InboxViewModel) {
    // postValue allows calling from any thread; observers receive the list later.
    model.blockedSenderList.postValue(model.inboxRepository.blockedSenderList)
}
