package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount

internal class StartGMailWatchTask(
    private var viewModel: InboxViewModel,
    private var emailAccount: EmailAccount
) {
    /**
     * Always passes true as the second argument to startGMailWatch.
     */
    suspend fun run() {
        viewModel.inboxRepository
                .startGMailWatch(emailAccount, true)
    }
}
