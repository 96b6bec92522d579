/*
 * Builds javax.mail MimeMessages for outgoing mail and turns them into Gmail API messages. Every
 * builder starts from newMessage, which sets sender, recipients and subject. createNewEmail adds
 * an HTML body. createReplyEmail and createEmailWithAttachment add threading headers through
 * setReplyHeaders, while createForwardEmail sets only References. createMessageWithEmail is the
 * last step and turns any of these messages into base64url text. Quick replies take a separate
 * path: getQuickReplySuggestion posts its result later into one shared LiveData, which
 * getQuickReplySuggestions exposes.
 */
package com.veldaren.rocketl.customcontent.productivity.email.utils

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.api.services.gmail.model.Message
import com.google.mlkit.nl.smartreply.SmartReply
import com.google.mlkit.nl.smartreply.SmartReplySuggestionResult
import com.google.mlkit.nl.smartreply.TextMessage
import com.veldaren.rocketl.customcontent.productivity.email.vo.Attachment
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.Properties
import javax.activation.DataHandler
import javax.activation.FileDataSource
import javax.mail.Session
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMessage
import javax.mail.internet.MimeMultipart
import timber.log.Timber

/**
 * Builds the MIME messages the app sends through the Gmail API (new mail, replies with their
 * threading headers, forwards, mail with attachments) and the quick replies the composer offers.
 */
object EmailComposerUtil {

    /**
     * One holder for the whole process, since this is an object. Each request overwrites the
     * previous value, so observers see only the latest list of suggestions.
     */
    private val quickReplySuggestions = MutableLiveData<List<String>>()

    /**
     * The MIME type of a picked file: the content resolver's answer, else the one its extension
     * names.
     */
    fun getMimeType(uri: Uri, context: Context?): String? {
        // A content uri is answered by its provider, and a null context gives null. Any other
        // scheme is resolved from the extension in the uri text.
        return if (uri.scheme == "content") {
            context?.contentResolver?.getType(uri)
        } else {
            val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            // Lowercased so that "report.PDF" and "report.pdf" map to the same type,
            // "application/pdf".
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())
        }
    }

    /**
     * Plain new mail: HTML body, no threading headers.
     */
    fun createNewEmail(
        to: Array<String>, cc: Array<String>?, bcc: Array<String>?, from: String,
        subject: String, bodyText: String
    ): MimeMessage {
        val email = newMessage(to, cc, bcc, from, subject)
        // The whole body is a single HTML part in UTF-8, so non-ASCII text is kept.
        email.setContent(bodyText, "text/html; charset=utf-8")
        return email
    }

    /**
     * Mail with attachments is one HTML part followed by one part per attachment. Reply headers
     * are added only when messageID is given, so this method also builds new mail.
     */
    fun createEmailWithAttachment(
        to: Array<String>, cc: Array<String>?, bcc: Array<String>?, from: String,
        subject: String, bodyText: String, attachments: List<Attachment?>?, context: Context?,
        messageID: String? = null, headerInReplyTo: String? = null, headerReferences: String? = null
    ): MimeMessage {
        val email = newMessage(to, cc, bcc, from, subject)
        setReplyHeaders(email, messageID, headerInReplyTo, headerReferences)

        // The default multipart subtype is "mixed", which holds the body and the files side by
        // side.
        val multipart = MimeMultipart()
        multipart.addBodyPart(MimeBodyPart().apply { setContent(bodyText, "text/html; charset=utf-8") })
        // Null entries and attachments without a file are skipped. A null list leaves a message
        // with only the body part.
        attachments?.forEach { attachment ->
            val file = attachment?.file ?: return@forEach
            multipart.addBodyPart(MimeBodyPart().apply {
                // The file is read when the message is written out, not here, so it must still
                // exist when createMessageWithEmail runs.
                dataHandler = DataHandler(FileDataSource(file))
                // The recipient sees the name the user picked, or else the name of the app's copy.
                fileName = attachment.ogName ?: file.name
                // When no type is found, Content-Type is not set here and is left to the file data
                // source.
                getMimeType(attachment.uri, context)?.let { setHeader("Content-Type", it) }
            })
        }
        email.setContent(multipart)
        return email
    }

    /**
     * A reply is a new mail plus In-Reply-To and References. With a null messageID it is sent as
     * ordinary new mail.
     */
    fun createReplyEmail(
        to: Array<String>, cc: Array<String>?, bcc: Array<String>?, from: String,
        subject: String, bodyText: String, messageID: String?, headerInReplyTo: String?,
        headerReferences: String?
    ): MimeMessage {
        val email = createNewEmail(to, cc, bcc, from, subject, bodyText)
        setReplyHeaders(email, messageID, headerInReplyTo, headerReferences)
        return email
    }

    /**
     * A forward gets no In-Reply-To. A null messageID leaves it with no threading header at all.
     */
    fun createForwardEmail(
        to: Array<String>, cc: Array<String>?, bcc: Array<String>?, from: String,
        subject: String, bodyText: String, messageID: String?
    ): MimeMessage {
        val email = createNewEmail(to, cc, bcc, from, subject, bodyText)
        messageID?.let { email.setHeader("References", it) }
        return email
    }

    /**
     * Wraps a MIME message as a Gmail API message (the raw RFC 822 text, base64url encoded).
     */
    fun createMessageWithEmail(emailContent: MimeMessage): Message? {
        // Any failure while writing the message (a bad header, an unreadable attachment) is logged
        // and gives null, so callers must check the result.
        return try {
            val buffer = ByteArrayOutputStream()
            // Writes the headers and every part, and reads the attachment files at this point.
            emailContent.writeTo(buffer)
            // Uses the URL-safe alphabet ('-' and '_' in place of '+' and '/') for the raw field.
            Message().setRaw(Base64.getUrlEncoder().encodeToString(buffer.toByteArray()))
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }

    /**
     * Offers quick replies for the mail being answered: ML Kit's smart replies to its subject, as
     * the sender's message; none when it has no suggestion or fails.
     */
    fun getQuickReplySuggestion(subject: String?) {
        // The subject is passed as a message from a remote user named "sender". A null subject
        // becomes empty text.
        val message = TextMessage.createForRemoteUser(subject.orEmpty(), System.currentTimeMillis(), "sender")
        // Each request gets its own client, which the completion listener closes after success or
        // failure.
        val client = SmartReply.getClient()
        // The call returns at once. Results arrive only through the LiveData.
        client.suggestReplies(listOf(message))
            .addOnSuccessListener { result ->
                quickReplySuggestions.postValue(
                    if (result.status == SmartReplySuggestionResult.STATUS_SUCCESS) result.suggestions.map { it.text } else emptyList()
                )
            }
            .addOnFailureListener { quickReplySuggestions.postValue(emptyList()) }
            .addOnCompleteListener { client.close() }
    }

    /**
     * A read-only view of the shared suggestions.
     */
    fun getQuickReplySuggestions(): LiveData<List<String>> = quickReplySuggestions

    private fun newMessage(
        to: Array<String>, cc: Array<String>?, bcc: Array<String>?, from: String, subject: String
    ): MimeMessage {
        // The session carries no mail server settings; messages are only built and written out
        // here.
        val session = Session.getDefaultInstance(Properties(), null)
        val email = MimeMessage(session)
        // A malformed address throws AddressException. None of the builders catch it, so it
        // reaches the caller.
        email.setFrom(InternetAddress(from))
        // Recipients are added in array order, and duplicates are kept.
        to.forEach { email.addRecipient(javax.mail.Message.RecipientType.TO, InternetAddress(it)) }
        cc?.forEach { email.addRecipient(javax.mail.Message.RecipientType.CC, InternetAddress(it)) }
        bcc?.forEach { email.addRecipient(javax.mail.Message.RecipientType.BCC, InternetAddress(it)) }
        // A subject with non-ASCII characters is encoded in UTF-8 inside the header.
        email.setSubject(subject, "utf-8")
        return email
    }

    /**
     * A reply names the mail it answers (In-Reply-To) and carries the thread's references, so mail
     * clients keep it in the same conversation.
     */
    private fun setReplyHeaders(email: MimeMessage, messageID: String?, headerInReplyTo: String?, headerReferences: String?) {
        // Without the id of the mail being answered, neither header is set.
        if (messageID == null) return
        email.setHeader("In-Reply-To", messageID)
        // The references already known, or else the answered mail's In-Reply-To, followed by its
        // id. For example, references "<a> <b>" with id "<c>" give "<a> <b> <c>". With no
        // references and In-Reply-To "<b>" the result is "<b> <c>". With both null it is just
        // "<c>".
        val references = listOfNotNull(headerReferences ?: headerInReplyTo, messageID).joinToString(" ")
        email.setHeader("References", references)
    }
}
