/*
 * Handles one page of Outlook messages. It records each message's read state, clears notifications
 * for read ones, and converts the page to Email rows tagged with the cache id and label. Results
 * are stored and returned only when emailAddress matches the account's address; otherwise nothing
 * is written and the future completes with a Success built without emails. emailInfoList is only
 * appended to, so a list reused across pages collects all their entries.
 */
package com.veldaren.rocketl.customcontent.productivity.email.repository

import android.net.Uri
import com.microsoft.graph.requests.MessageCollectionPage
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailInfo
import com.veldaren.rocketl.customcontent.productivity.email.vo.UserLabel
import java.util.concurrent.CompletableFuture

internal class EmailPageHandler(
    private val emailAddress: String,
    private val emailAccount: EmailAccount,
    private val repository: InboxRepository,
    private val cacheId: Long,
    private val queries: List<String>?,
    private val nextPage: String?,
    private val emailInfoList: MutableList<EmailInfo>,
    private val future: CompletableFuture<InboxResult<List<Email>>>,
    private val userLabel: UserLabel
) : (MessageCollectionPage?) -> Unit {
    override fun invoke(messages: MessageCollectionPage?) {
        messages?.run {
            currentPage?.forEach {
                // isRead may be null, and it is stored as it is, while only a true value clears a
                // notification.
                emailInfoList.add(EmailInfo(it.id!!, it.isRead))
                if (it.isRead == true) {
                    repository.clearEmailNotificationById(it.id!!)
                }
            }
        }
        val emails = messages?.run {
            currentPage?.map { message -> Email.fromMessage(message, cacheId, emailAddress, userLabel.labelId, userLabel.name) }
        }
        if (emailAddress == emailAccount.emailAddress) {
            // Searches page by the skip token of the next request, plain listings by page number
            val token = if (queries != null) {
                // For a next request URL ending in ?$skiptoken=abc the token is "abc", and with no
                // next page it is "-1".
                messages?.nextPage?.requestUrl?.let { Uri.parse(it).getQueryParameter("\$skiptoken") } ?: "-1"
            } else {
                ((nextPage?.toInt() ?: 0) + 1).toString()
            }

            // For plain listings, a nextPage of "2" stores "3" and a null nextPage stores "1".
            repository.updatePageToken(cacheId, token, emailAccount)

            // The whole emailInfoList is written, including any entries it held before this call.
            repository.emailInfoDao.insertOrUpdate(emailInfoList)
            if (emails != null)
                repository.emailDao.insertOrUpdateList(emails.toMutableList(), 100L)
            // emails is null when the page or its currentPage is null, and the Success then
            // carries null.
            future.complete(InboxResult.Success(emails))
        } else {
            future.complete(InboxResult.Success())
        }
    }

}
