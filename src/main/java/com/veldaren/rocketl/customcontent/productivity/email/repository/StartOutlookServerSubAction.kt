package com.veldaren.rocketl.customcontent.productivity.email.repository

import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount

/**
 * Always passes false as the second argument to startOutlookServerSub.
 */
suspend fun startOutlookServerSubAction(
    repository: InboxRepository,
    emailAccount: EmailAccount
) {
    repository.startOutlookServerSub(
        emailAccount,
        false
    )
}
