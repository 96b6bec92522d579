/*
 * Maps fetched messages to rows of the emails table, each owned by an EmailCache row through
 * cacheId. fromMessage builds a row from a Microsoft Graph Message and flattens recipient lists
 * with listToString. Attachments stay in memory only.
 */
package com.veldaren.rocketl.customcontent.productivity.email.vo

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.microsoft.graph.models.Message
import com.microsoft.graph.models.Recipient
import java.util.Date

/**
 * Deleting an EmailCache row removes its emails, and changing its id rewrites their cacheId.
 */
@Entity(
    tableName = "emails",
    foreignKeys = [
        ForeignKey(
            entity = EmailCache::class,
            parentColumns = arrayOf("id"),
            childColumns = arrayOf("cacheId"),
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        )
    ]
)
data class Email(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val cacheId: Long,
    val emailId: String, // message ID assigned by the email provider
    var from: String? = null, // email address of sender
    var to: String? = null, // email address of recipient
    var cc: String? = null,
    var bcc: String? = null,
    var subject: String? = null,
    var snippet: String? = null,
    var body: String? = null,
    var timestamp: Long? = null, // epoch time
    var account: String? = null, // Email account that received the email
    val historyId: Long? = null,
    val threadId: String? = null,
    var headerMessageId: String? = null,
    val headerReplyTo: String? = null,
    var headerInReplyTo: String? = null,
    var headerReferences: String? = null,
    var hasAttachments: Boolean? = null,
    var hasCalendarInvite: Boolean? = null,
    val labelName: String = "Inbox",
    val labelId: String = "INBOX"
) {
    // Ignored by Room, so it is null on every loaded row until the caller fills it.
    @Ignore
    var attachments: List<EmailAttachment>? = null

    companion object {
        /**
         * message.id must be set or the !! throws. A missing sender yields the text null <null>,
         * and empty recipient lists become null.
         */
        fun fromMessage(message: Message, cacheId: Long, account: String?, labelId: String, labelName: String): Email {
            // Multiplying epoch seconds by 1000 gives milliseconds, so 1700000000 becomes
            // 1700000000000. With no receivedDateTime the current time is used. hasCalendarInvite
            // is true only for the event message request OData type.
            return Email(
                cacheId = cacheId,
                emailId = message.id!!,
                from = "${message.sender?.emailAddress?.name} <${message.sender?.emailAddress?.address}>",
                to = if (!message.toRecipients.isNullOrEmpty()) listToString(message.toRecipients!!) else null,
                cc = if (!message.ccRecipients.isNullOrEmpty()) listToString(message.ccRecipients!!) else null,
                bcc = if (!message.bccRecipients.isNullOrEmpty()) listToString(message.bccRecipients!!) else null,
                subject = message.subject,
                snippet = message.bodyPreview,
                body = message.body?.content,
                timestamp = message.receivedDateTime?.toEpochSecond()?.times(1000) ?: Date().time,
                account = account,
                hasAttachments = message.hasAttachments,
                hasCalendarInvite = message.oDataType == "#microsoft.graph.eventMessageRequest",
                labelName = labelName,
                labelId = labelId
            )
        }

        /**
         * Joins recipients as Name <address> pairs separated by a comma and a space. A missing
         * name or address appears as null.
         */
        private fun listToString(list: List<Recipient>): String {
            var result = ""
            for (recipient in list) {
                // No separator goes before the first entry, so the result has no leading comma.
                if (result != "") {
                    result += ", "
                }
                result += "${recipient.emailAddress?.name} <${recipient.emailAddress?.address}>"
            }

            return result
        }
    }
}
