package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount

class StartOutlookSubTask(
    var viewModel: InboxViewModel,
    var emailAccount: EmailAccount
) {
    /**
     * Runs on the caller's dispatcher, since no context switch happens here.
     */
    suspend fun run() {
        viewModel.inboxRepository
                .startOutlookWatch(emailAccount)
    }
}
