/*
 * Gmail batch callback that turns each fetched Message into an Email and a read-state entry, and
 * appends both to lists shared across the batch. Chat messages are skipped. Named parts set
 * hasAttachments and hasCalendarInvite, and attachment records are stored only for messages with
 * an .ics part. Headers fill the subject, addressing and threading fields. Successes never touch
 * the future, while a failed request completes it with a ServerError.
 */
package com.veldaren.rocketl.customcontent.productivity.email.repository

import com.google.api.client.googleapis.batch.BatchCallback
import com.google.api.client.http.HttpHeaders
import com.google.api.services.gmail.model.Message
import com.veldaren.rocketl.customcontent.productivity.email.api.GmailService
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAttachment
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailInfo
import com.veldaren.rocketl.customcontent.productivity.email.vo.UserLabel
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.CompletableFuture
import timber.log.Timber

/**
 * onSuccess mutates emailInfoList and emailsList on every call, so after the batch they hold every
 * accepted message in callback order.
 */
class MessageCallback(private val cacheId: Long, private val userLabel: UserLabel, private val repository: InboxRepository, private val emailInfoList: MutableList<EmailInfo>, private val emailsList: MutableList<Email>, private val future: CompletableFuture<InboxResult<List<Email>>>) : BatchCallback<Message, Exception> {
    override fun onSuccess(message: Message?, responseHeaders: HttpHeaders?) {
        message?.run {
            // A message labelled CHAT returns here without being added to either list or clearing
            // a notification.
            if (labelIds.contains("CHAT")) {
                return
            }

            val email = Email(
                    cacheId = cacheId,
                    emailId = message.id,
                    labelName = userLabel.name,
                    labelId = userLabel.labelId
            )

            val payload = message.payload

            if (payload != null) {
                val parts = payload.parts

                if (parts != null) {
                    val emailAttachmentList = ArrayList<EmailAttachment>()
                    for (part in parts) {
                        // Parts with no filename are not treated as attachments.
                        if (!part.filename.isNullOrEmpty()) {
                            // A part named Invite.ICS also counts, because the suffix check
                            // ignores case.
                            if (part.filename.endsWith(".ics", ignoreCase = true)) {
                                email.hasCalendarInvite = true
                            }

                            email.hasAttachments = true

                            val body = part.body

                            // A named part with no body still sets hasAttachments but gets no
                            // EmailAttachment record.
                            if (body != null) {
                                emailAttachmentList.add(EmailAttachment(part.body.attachmentId, email.emailId, part.filename, part.mimeType))
                            }
                        }
                    }
                    // Messages without an .ics part keep hasAttachments but get no stored
                    // attachment records.
                    if (email.hasCalendarInvite == true) {
                        repository.emailAttachmentDao.insertAttachments(email.emailId, emailAttachmentList)
                    }
                }

            }

            val headers = message.payload?.headers
            for (messagePartHeader in headers.orEmpty()) {
                // Names are lower-cased with Locale.ROOT, so matching ignores case and the device
                // locale. Unlisted headers are ignored, and a repeated header keeps its last
                // value.
                when (messagePartHeader.name.toLowerCase(Locale.ROOT)) {
                    "subject" -> email.subject = messagePartHeader.value
                    "from" -> email.from = messagePartHeader.value
                    "to" -> email.to = messagePartHeader.value
                    "cc" -> email.cc = messagePartHeader.value
                    "bcc" -> email.bcc = messagePartHeader.value
                    "message-id" -> email.headerMessageId = messagePartHeader.value
                    "in-reply-to" -> email.headerInReplyTo = messagePartHeader.value
                    "references" -> email.headerReferences = messagePartHeader.value
                }
            }

            email.snippet = message.snippet
            email.timestamp = message.internalDate
            // The account comes from the shared Gmail credentials at callback time, not from the
            // message.
            email.account = GmailService.getGmailCredentials().selectedAccountName

            // A message counts as read exactly when its labels lack UNREAD.
            val emailInfo = EmailInfo(email.emailId, !labelIds.contains("UNREAD"))

            if (emailInfo.read == true) {
                repository.clearEmailNotificationById(emailInfo.emailId)
            }

            emailInfoList.add(emailInfo)
            emailsList.add(email)
        }
    }

    override fun onFailure(e: Exception?, responseHeaders: HttpHeaders?) {
        Timber.d("message callback failed: ${e?.message}")
        // Each failed request completes the future, but only the first completion takes effect.
        future.complete(InboxResult.ServerError(e = e!!))
    }
}
