package com.veldaren.rocketl.customcontent.productivity.email.repository

import android.app.Application
import android.content.Context
import android.net.Uri
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.customcontent.productivity.email.api.GmailService
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult.ClientError
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult.NetworkError
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult.ServerError
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult.Success
import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase
import com.veldaren.rocketl.customcontent.productivity.email.utils.EmailComposerUtil
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.Attachment
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailPixel
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.GraphHelper
import com.veldaren.rocketl.util.Utils
import com.sun.mail.smtp.SMTPTransport
import javax.mail.Message
import javax.mail.Session
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMessage
import javax.mail.internet.MimeMultipart
import timber.log.Timber

/**
 * Holds one Application for the singleton below, so no shorter-lived Context is kept alive.
 */
class InboxRepository constructor(private val app: Application) {

    private lateinit var database: InboxDatabase

    suspend fun sendEmail(
        account: EmailAccount, to: Array<String>, cc: Array<String>?,
        bcc: Array<String>?, from: String, subject: String, body: String,
        attachments: List<Attachment?>?, requestReadReceipt: Boolean? = false, context: Context? = null
    ): InboxResult<Unit> {
        // Each account type returns its own InboxResult. Gmail and Outlook turn exceptions into
        // ServerError or NetworkError and report them.
        return when (account.type) {
            AccountType.YAHOO -> {
                try {

                    val yahooToken = getYahooToken(from)

                    val props = System.getProperties()
                    // XOAUTH2 is the only mechanism left enabled, so the access token passed as
                    // the password in connect() is sent as an OAuth bearer token.
                    props.setProperty("mail.smtp.auth.mechanisms", "XOAUTH2")
                    props.setProperty("mail.smtp.auth.xoauth2.disable", "false")
                    props.setProperty("mail.smtp.auth.login.disable", "true")
                    props.setProperty("mail.smtp.auth.plain.disable", "true")
                    // Port 465 below expects TLS from the first byte, so SSL has to be on rather
                    // than STARTTLS.
                    props.setProperty("mail.smtp.ssl.enable", "true")
                    // This is the marker for yahoo
                    props.setProperty("mail.smtp.yahoo.guid", "YAHOO_PARTNER_GUID")
                    props.setProperty("mail.debug", "true");
                    // Keep the OAuth token out of the debug output
                    props.setProperty("mail.debug.auth", "false");

                    // These settings are written into the JVM-wide System properties, not a
                    // private Properties copy.
                    val session = Session.getDefaultInstance(props, null)
                    session.debug = true
                    val mimeMessage: MimeMessage = MimeMessage(session)

                    mimeMessage.setFrom(from)
                    // To get the array of addresses
                    for (toAddress in to) {
                        mimeMessage.addRecipient(
                            Message.RecipientType.TO,
                            InternetAddress(toAddress)
                        )
                    }
                    cc?.let {
                        for (toCc in cc) {
                            mimeMessage.addRecipient(
                                Message.RecipientType.CC,
                                InternetAddress(toCc)
                            )
                        }
                    }
                    bcc?.let {
                        for (toBcc in bcc) {
                            mimeMessage.addRecipient(
                                Message.RecipientType.BCC,
                                InternetAddress(toBcc)
                            )
                        }
                    }
                    mimeMessage.setSubject(subject)

                    // We need a multipart/mixed message because there is a file attached.
                    var messageBodyPart: MimeBodyPart

                    val multipart = MimeMultipart()

                    // Attachments go into the multipart before the text body, so the text is
                    // always the last part.
                    attachments?.let { files ->
                        for (i in files.indices) {
                            val attachment = files[i]?.file

                            // Entries that are null, or whose file is null, are skipped without
                            // error.
                            attachment?.let {
                                // Part two is the attachment
                                messageBodyPart = MimeBodyPart()
                                val uri = files[i]!!.uri
                                val extension = EmailComposerUtil.getMimeType(uri, context)

                                // attachFile already names the part after the file. The branches
                                // below only replace that name when it lacks a usable extension.
                                messageBodyPart.attachFile(attachment)

                                // Here we find the extension to set the content type appropriately
                                if (attachment.name.contains(".") && attachment.name.substring(
                                        attachment.name.indexOf("."),
                                        attachment.name.length
                                    ).length > 1
                                ) {
                                    messageBodyPart.fileName = attachment.name
                                } else {
                                    // The MIME subtype is appended to the name: "report." with
                                    // application/pdf becomes "report.pdf".
                                    val mimetype =
                                        extension?.split("/")
                                    // A null or slash-free type gives size 0 or 1, so the
                                    // attachFile name is left unchanged.
                                    if (mimetype?.size ?: 0 > 1){
                                        if (mimetype!![0] == "video" && mimetype[1] == "x-matroska") {
                                            messageBodyPart.fileName = attachment.name + "mkv"
                                        } else if (mimetype[0] == "text" && mimetype[1] == "plain") {
                                            messageBodyPart.fileName = attachment.name + "txt"
                                        } else {
                                            messageBodyPart.fileName = attachment.name + mimetype!![1]
                                        }
                                    }
                                }

                                // Replaces whatever Content-Type attachFile picked with the type
                                // resolved from the Uri.
                                messageBodyPart.setHeader("Content-Type", extension)

                                // Add the attachment part
                                multipart.addBodyPart(messageBodyPart)
                            }
                        }
                    }

                    // Create a new MimeBodyPart object and set the body, and attach it to the multipart
                    val bodyPart = MimeBodyPart()
                    bodyPart.setText(body)
                    multipart.addBodyPart(bodyPart)

                    mimeMessage.setContent(multipart)

                    val smtpProtocol = SMTPTransport(session, null)

                    val mail_host = "smtp.mail.yahoo.com"
                    val mailPort = 465

                    smtpProtocol.connect(
                        mail_host,
                        mailPort,
                        from,
                        yahooToken.accessToken
                    )
                    // allRecipients merges TO, CC and BCC. BCC addresses receive the mail because
                    // they are envelope recipients, while the envelope itself is never part of the
                    // sent message.
                    smtpProtocol.sendMessage(mimeMessage, mimeMessage.allRecipients)


                } catch (e: Exception) {
                    Timber.d("yahoo:: there was an error - $e")
                }
                Success()
            }
            AccountType.GMAIL -> {
                Timber.d("Email: preparing to send Gmail email")
                try {
                    var readReceiptPixelId: String? = null
                    var emailBody = body
                    // A null requestReadReceipt is treated like false.
                    requestReadReceipt?.let {
                        if (it) {
                            Utils.trackEvent(
                                Event(
                                    "send_with_read_receipt",
                                    EventType.System,
                                    EventImportance.Info,
                                    EventActivityLevel.Passive,
                                    null
                                )
                            )
                            // A server or network failure while creating the pixel aborts the
                            // send. Any other non-success result still sends the mail, just
                            // without a pixel id.
                            when (val pixel = addReadReceiptRequest()) {
                                is Success -> readReceiptPixelId =
                                    pixel.data

                                is InboxResult.ServerError -> return pixel

                                is InboxResult.NetworkError -> return pixel

                                else -> readReceiptPixelId = null

                            }
                            val uriBuilder = Uri.Builder()
                            val readReceiptUri = uriBuilder
                                .scheme("https")
                                .authority("functions.example")
                                .appendPath("sendReadReceipt")
                                .appendQueryParameter("pixelId", readReceiptPixelId)
                                .build()
                            // The hidden image is added after the caller's body. Loading it calls
                            // the read-receipt endpoint with this pixel id.
                            val readReceiptTag = "<img src=\"$readReceiptUri\" style=\"display:none\"/>"
                            emailBody = "$body$readReceiptTag"
                        }
                    }
                    val mimeMessage = when (attachments.isNullOrEmpty()) {
                        true -> EmailComposerUtil.createNewEmail(to, cc, bcc, from, subject, emailBody)
                        else -> EmailComposerUtil.createEmailWithAttachment(to, cc, bcc, from, subject, emailBody, attachments, context)
                    }
                    //*** Obtain a Gmail service instance ***
                    val credentials = GmailService.getGmailCredentials(account)
                    val mService = GmailService.getGmailService(credentials)

                    //*** Send an email ***
                    val message = EmailComposerUtil.createMessageWithEmail(mimeMessage)
                    message?.let {
                        // "me" is the Gmail API alias for the user whose credentials built the
                        // service.
                        val result = mService.users().messages().send("me", message).execute()
                        // The pixel is stored against the id of the sent message and the first TO
                        // address only. It is stored only when a pixel id exists.
                        readReceiptPixelId?.let { pixelId ->
                            database.emailPixelDao().insert(EmailPixel(pixelId, result.id, false, to[0], subject))
                        }
                        return Success()
                    }
                    // Reached only when createMessageWithEmail returned null.
                    ClientError()
                } catch (e: Exception) {
                    val event = Event(
                        "email_error",
                        EventType.Error,
                        EventImportance.Error,
                        EventActivityLevel.Passive,
                        "sendEmail"
                    )
                    // toString() on a null message stores the text "null", so the key is always
                    // present.
                    event.params["exception_message"] = e.message.toString()
                    e.localizedMessage?.let { event.params["exception"] = it }
                    Utils.trackEvent(event)
                    NetworkError(e)
                }
            }
            AccountType.OUTLOOK -> {
                try {
                    // A null helper or reference ends in ClientError without reporting any event.
                    val authenticationHelper = AuthenticationHelper.getInstance(app)?.get()
                        ?: return ClientError(message = "Could not create AuthenticationHelper instance")
                    // The send is refused unless the signed-in Microsoft account is the one this
                    // EmailAccount refers to.
                    if (authenticationHelper.selectedAccount?.id != account.microsoftAccountId) {
                        // should never happen, because we checked outside
                        return ClientError(message = "account not match, should never happen, because we checked outside")
                    }

                    val graphHelper = GraphHelper.getInstance(authenticationHelper)
                    try {
                        // Gets the raw body and the read-receipt flag. No pixel is added here,
                        // unlike the Gmail branch.
                        graphHelper.sendEmail(context, to, cc, bcc, from, subject, body, attachments, requestReadReceipt)
                        Success()
                    } catch (exception: Exception) {
                        Timber.d("An error occurred: ${exception.message}")
                        // Failures from the Graph call itself become ServerError. Failures before
                        // it fall to the outer catch and become NetworkError.
                        ServerError(exception)
                    }
                } catch (exception: Exception) {
                    val event = Event(
                        "email_error",
                        EventType.Error,
                        EventImportance.Error,
                        EventActivityLevel.Passive,
                        "sendEmail"
                    )
                    event.params["exception_message"] = exception.message.toString()
                    exception.localizedMessage?.let { event.params["exception"] = it }
                    Utils.trackEvent(event)

                    NetworkError(exception)
                }
            }
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: InboxRepository? = null

        fun getRepository(app: Application): InboxRepository {
            // Double-checked locking: @Volatile makes a finished instance visible to other
            // threads, and the second check inside the lock stops two threads from each creating
            // one.
            return INSTANCE ?: synchronized(InboxRepository::class) {
                INSTANCE
                        ?: InboxRepository(app).also { INSTANCE = it }
            }
        }
    }

}
