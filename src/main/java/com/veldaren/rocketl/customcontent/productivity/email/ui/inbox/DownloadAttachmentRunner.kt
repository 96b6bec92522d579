package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAttachment

class DownloadAttachmentRunner(
    private val model: InboxViewModel,
    private val account: EmailAccount,
    private val attachment: EmailAttachment
) {

    suspend operator fun invoke() {
        model.inboxRepository.downloadAttachment(account, attachment).thenAccept {
            // postValue is used because the future may complete off the main thread.
            model.attachmentIntent.postValue(it)
        }
    }
}
