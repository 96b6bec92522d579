package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount

internal class StartYahooSubTask(
    private var viewModel: InboxViewModel,
    private var emailAccount: EmailAccount
) {
    /**
     * Calls startYahooWatch on the caller's dispatcher; exceptions reach the caller.
     */
    suspend fun run() {
        viewModel.inboxRepository
                .startYahooWatch(emailAccount)
    }
}
