/*
 * Stores just the first message of a page as an Inbox email under cache id 100 and the given
 * label, but only when no email with that id is stored yet; the future then completes with it. A
 * null or empty page, or a first email already stored, makes the future complete exceptionally
 * with "message is null".
 */
package com.veldaren.rocketl.customcontent.productivity.email.repository

import com.microsoft.graph.requests.MessageCollectionPage
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailInfo
import java.util.concurrent.CompletableFuture

internal class LastInboxEmailPageHandler(
    private val repository: InboxRepository,
    private val future: CompletableFuture<Email>,
    private val emailAccount: EmailAccount,
    private val labelId: String
) : (MessageCollectionPage?) -> Unit {
    override fun invoke(messages: MessageCollectionPage?) {
        val emails = messages?.run {
            currentPage?.map { message -> Email.fromMessage(message, 100, emailAccount.emailAddress, labelId, "Inbox") }
        }
        if (emails != null && emails.isNotEmpty()) {
            // A count of zero means the email is new, and its read-state row is written before the
            // email itself.
            if ( repository.emailDao.getEmailCountById(emails[0].emailId) == 0) {
                // The read flag comes from the first raw message, which matches emails[0] because
                // map keeps order.
                repository.emailInfoDao.insertOrUpdate(listOf(EmailInfo(emails[0].emailId, messages!!.currentPage[0].isRead)))
                repository.emailDao.insertOrUpdate(emails[0])
                future.complete(emails[0])
            }
        }
        // Has no effect once the future was completed above
        future.completeExceptionally(Exception("message is null"))
    }

}
