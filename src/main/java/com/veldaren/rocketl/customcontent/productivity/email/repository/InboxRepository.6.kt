package com.veldaren.rocketl.customcontent.productivity.email.repository

import android.app.Application
import android.content.Context
import android.net.Uri
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.customcontent.productivity.email.api.GmailService
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase
import com.veldaren.rocketl.customcontent.productivity.email.utils.EmailComposerUtil
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.Attachment
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailPixel
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.GraphHelper
import com.veldaren.rocketl.util.Utils
import com.sun.mail.imap.IMAPFolder
import com.sun.mail.imap.IMAPStore
import com.sun.mail.smtp.SMTPTransport
import javax.mail.Folder
import javax.mail.Message
import javax.mail.Session
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMessage
import javax.mail.internet.MimeMultipart
import org.apache.commons.mail.util.MimeMessageParser
import timber.log.Timber

/**
 * Single shared repository over the inbox database. It sends forwards through Gmail, Outlook or
 * Yahoo, depending on the account type.
 */
class InboxRepository constructor(private val app: Application) {

    companion object {
        // For Singleton instantiation
        @Volatile
        private var INSTANCE: InboxRepository? = null

        fun getRepository(app: Application): InboxRepository {
            // Double-checked locking on the @Volatile field. The first check skips the lock once
            // an instance exists, and the second stops two racing threads from creating two
            // instances. The app passed on later calls is ignored.
            return INSTANCE ?: synchronized(InboxRepository::class) {
                INSTANCE ?: InboxRepository(app).also { INSTANCE = it }
            }
        }
    }

    private var database: InboxDatabase = InboxDatabase.getDatabase(app)
    internal val emailDao = database.emailDao()

    // Sends a forwarded email through Gmail, Outlook or Yahoo and tracks failures.
    suspend fun forwardEmail(
        account: EmailAccount,
        emailId: String,
        userEmail: String,
        toAddresses: Array<String>,
        subject: String,
        body: String,
        attachments: List<Attachment>,
        addReadReceipt: Boolean?,
        context: Context
    ): InboxResult<Unit> {
        // HTML separator placed between the user's text and the quoted original. Only the Gmail
        // branch uses it, because Yahoo builds its own plain or HTML separator.
        val bodyPrefix =
            "<br><br><b>" + context.getString(R.string.forward_message) + "</b><br><br>"

        when (account.type) {
            AccountType.GMAIL -> {
                val email = database.emailDao().getEmailByEmailIDOnce(emailId)

                // Case-insensitive check so an already forwarded subject is not prefixed twice.
                // "Hello" becomes the fwd string plus ": Hello". The subject goes in as a format
                // argument, so any % inside it stays literal.
                val emailSubject =
                    if (!subject.startsWith(LauncherApp.application.applicationContext.getString(R.string.fwd) + ": ", true))
                        java.lang.String.format(
                            "${LauncherApp.application.applicationContext.getString(R.string.fwd)}: %s",
                            subject
                        )
                    else subject

                try {
                    var pixelId: String? = null
                    var emailBody: String? = null

                    // With a read receipt the full body is built here: user text, then the hidden
                    // tracker image, then the quoted original. Otherwise emailBody stays null and
                    // the composer calls below fall back to their own body.
                    if (addReadReceipt == true) {
                        Utils.trackEvent(
                            Event(
                                type = EventType.System,
                                name = "send_with_read_receipt",
                                importance = EventImportance.Info,
                                activityLevel = EventActivityLevel.Active,
                                screen = null
                            )
                        )

                        // A server or network failure while creating the pixel aborts the forward
                        // before anything is sent. Any other non-success result continues without
                        // a pixel.
                        when (val result = addReadReceiptRequest()) {
                            is InboxResult.Success -> {
                                pixelId = result.data
                            }
                            is InboxResult.ServerError -> {
                                return result
                            }
                            is InboxResult.NetworkError -> {
                                return result
                            }
                            else -> {
                                pixelId = null
                            }
                        }

                        val readReceiptURLBuilder = Uri.Builder()
                        readReceiptURLBuilder.scheme("https")
                            .authority("read-receipts.example")
                            .appendPath("sendReadReceipt")
                            .appendQueryParameter("pixelId", pixelId)

                        val newBodyWithTracker =
                            """<img src="${readReceiptURLBuilder.build()}" style="display:none"/>"""

                        emailBody =
                            body + newBodyWithTracker + bodyPrefix + email?.body
                    }

                    val emailMessage = if (attachments.isNotEmpty()) {
                        EmailComposerUtil.createEmailWithAttachment(
                            to = toAddresses,
                            cc = null,
                            bcc = null,
                            from = userEmail,
                            subject = emailSubject,
                            bodyText = emailBody ?: body,
                            attachments = attachments,
                            context = context,
                            messageID = email?.headerMessageId,
                            headerInReplyTo = email?.headerInReplyTo,
                            headerReferences = email?.headerReferences
                        )
                    } else {
                        EmailComposerUtil.createForwardEmail(
                            to = toAddresses,
                            cc = null,
                            bcc = null,
                            from = userEmail,
                            subject = emailSubject,
                            bodyText = emailBody ?: (body + bodyPrefix + email?.body),
                            messageID = email?.headerMessageId
                        )
                    }

                    val emailService = GmailService.getGmailService(
                        GmailService.getGmailCredentials(account)
                    )

                    // A null message from the composer means nothing is sent, and the call falls
                    // through to ClientError. "me" is the Gmail API alias for the authenticated
                    // user.
                    EmailComposerUtil.createMessageWithEmail(emailMessage)?.let { message ->
                        val sentEmail =
                            emailService.users().messages().send("me", message).execute()

                        //Add pixel
                        if (pixelId != null) {
                            // The pixel is stored only after the send succeeds, keyed to the Gmail
                            // message id. Only the first recipient is recorded.
                            val emailPixel = EmailPixel(
                                pixelId,
                                sentEmail.id,
                                false,
                                toAddresses[0],
                                subject
                            )
                            database.emailPixelDao().insert(emailPixel)
                        }
                        return InboxResult.Success()
                    }
                    return InboxResult.ClientError()
                } catch (e: Exception) {
                    val event = Event(
                        name = "email_error",
                        type = EventType.Error,
                        importance = EventImportance.Error,
                        activityLevel = EventActivityLevel.Passive,
                        screen = "forwardEmail"
                    )
                    // e.message.toString() yields "null" when there is no message.
                    // localizedMessage is added only when present.
                    event.params["exception_message"] = e.message.toString()

                    if (e.localizedMessage != null) event.params["exception"] = e.localizedMessage

                    Utils.trackEvent(event)
                    return InboxResult.NetworkError(e)
                }
            }
            AccountType.OUTLOOK -> {
                try {
                    val authHelper =
                        AuthenticationHelper.getInstance(app)?.get() ?: return InboxResult.ClientError(
                            message = "Could not create AuthenticationHelper instance"
                        )

                    val outlookId = authHelper.selectedAccount?.id
                    // The graph client acts for the currently selected Microsoft account, so a
                    // different stored account id stops the call before anything is sent.
                    if (outlookId != account.microsoftAccountId) return InboxResult.ClientError(
                        message =
                        "account not match, should never happen, because we checked outside"
                    )

                    val graphClient = GraphHelper.getInstance(authHelper)

                    // Failures inside the Graph call map to ServerError. Failures while obtaining
                    // the helper or client reach the outer catch and map to NetworkError.
                    return try {
                        graphClient.forwardEmail(
                            context,
                            emailId,
                            userEmail,
                            toAddresses,
                            body,
                            attachments,
                            addReadReceipt
                        )
                        InboxResult.Success()
                    } catch (e: java.lang.Exception) {
                        Timber.d("An error occurred: " + e.message)
                        InboxResult.ServerError(e)
                    }
                } catch (e: Exception) {
                    val event = Event(
                        name = "email_error",
                        type = EventType.Error,
                        importance = EventImportance.Error,
                        activityLevel = EventActivityLevel.Passive,
                        screen = "sendEmail"
                    )
                    event.params["exception_message"] = e.message.toString()

                    if (e.localizedMessage != null) event.params["exception"] = e.localizedMessage

                    Utils.trackEvent(event)
                    return InboxResult.NetworkError(e)
                }
            }
            AccountType.YAHOO -> {
                // Declared outside try so finally can close the store on both success and failure.
                var store: IMAPStore? = null
                try {
                    val token = getYahooToken(userEmail)

                    // These are the process-wide system properties, so the settings stay for every
                    // later Session. Session.getDefaultInstance returns the same default session
                    // once one exists, and later property changes do not reach it.
                    val props = System.getProperties()
                    // XOAUTH2 only, with LOGIN and PLAIN disabled, so the access token passed as
                    // the password is never tried as a plain password.
                    props.setProperty("mail.imap.auth.mechanisms", "XOAUTH2")
                    props.setProperty("mail.imap.ssl.enable", "true")
                    props.setProperty("mail.imap.auth.login.disable", "true")
                    props.setProperty("mail.imap.auth.plain.disable", "true")

                    props.setProperty("mail.smtp.auth.mechanisms", "XOAUTH2")
                    props.setProperty("mail.smtp.auth.xoauth2.disable", "false")
                    props.setProperty("mail.smtp.auth.login.disable", "true")
                    props.setProperty("mail.smtp.auth.plain.disable", "true")
                    props.setProperty("mail.smtp.ssl.enable", "true")
                    props.setProperty("mail.smtp.yahoo.guid", "YAHOO_GUID_PLACEHOLDER")

                    val session = Session.getDefaultInstance(props, null)
                    store = session.getStore("imap") as IMAPStore
                    // Port 993 and, below, 465 are implicit-TLS ports, matching the ssl.enable
                    // settings.
                    store.connect("imap.mail.yahoo.com", 993, userEmail, token.accessToken)

                    // emailId is expected as folder_uid. For example, "INBOX_42" opens folder
                    // "INBOX" and fetches UID 42.
                    val folderId = emailId.split("_")
                    val folder = store.getFolder(folderId[0])
                    // Read-only is enough because the original is only read.
                    folder.open(Folder.READ_ONLY)

                    (folder as IMAPFolder).getMessageByUID(folderId[1].toLong())?.let { msg ->

                        val newMessage = MimeMessage(session)
                        // Only toAddresses[0] receives the message. An empty array throws and ends
                        // in the catch below.
                        newMessage.setRecipient(Message.RecipientType.TO, InternetAddress(toAddresses[0])) // you can customize this
                        newMessage.setFrom(userEmail)
                        // The prefix is always added to the original message's subject. The
                        // subject parameter is not used here.
                        newMessage.setSubject(LauncherApp.application.applicationContext.getString(R.string.fwd) + ": " + msg.subject) // or put custom subject

                        val mimeBodyPart = MimeBodyPart()
                        val multiPart = MimeMultipart()
                        val messageParser = MimeMessageParser(msg as MimeMessage).parse()
                        // Plain text is preferred over HTML when the original has both.
                        if (messageParser.hasPlainContent()) {
                            mimeBodyPart.setContent(
                                body + "\n\n" + context.getString(R.string.forward_message) + "\n\n" + messageParser.plainContent,
                                "text/plain"
                            )
                        } else if (messageParser.hasHtmlContent()) {
                            mimeBodyPart.setContent(
                                body + "<br><br><b>" + context.getString(R.string.forward_message) + "</b><br><br>" + messageParser.htmlContent,
                                "text/html"
                            )
                        }

                        for (i in attachments.indices) {
                            attachments[i].file?.let { file ->
                                val multiBodyPart = MimeBodyPart()
                                val mime = EmailComposerUtil.getMimeType(
                                    attachments[i].uri,
                                    context
                                )
                                multiBodyPart.attachFile(file)

                                var setInitialName = false
                                // The extension runs from the first dot. "report.tar.gz" keeps its
                                // name, while "file." gives "." of length 1 and falls through to a
                                // MIME-derived name.
                                if (file.name.contains(".")) {
                                    val extension = file.name.substring(
                                        file.name.indexOf("."),
                                        file.name.length
                                    )
                                    if (extension.length > 1) {
                                        multiBodyPart.fileName = file.name
                                        setInitialName = true
                                    }
                                }
                                // The name is built from the MIME type instead. For a file "clip",
                                // video/x-matroska gives "clip.mkv", text/plain gives "clip.txt",
                                // and image/png gives "clip.png".
                                if (!setInitialName) {
                                    val typeAndSubType =
                                        mime?.split("/")
                                    if (typeAndSubType != null && typeAndSubType.size > 1) {
                                        if (typeAndSubType[0] == "video" && typeAndSubType[1] == "x-matroska")
                                            multiBodyPart.fileName = file.name + ".mkv"
                                        else if (typeAndSubType[0] == "text" && typeAndSubType[1] == "plain")
                                            multiBodyPart.fileName = file.name + ".txt"
                                        else
                                            multiBodyPart.fileName = file.name + "." + typeAndSubType[1]
                                    }
                                }
                                multiBodyPart.setHeader("Content-Type", mime)
                                multiPart.addBodyPart(multiBodyPart)
                            }
                        }
                        // The text body is added after the attachments, so it is the last part of
                        // the multipart.
                        multiPart.addBodyPart(mimeBodyPart)
                        newMessage.setContent(multiPart)

                        // Updates headers such as Message-ID and Content-Type from the content
                        // before sending.
                        newMessage.saveChanges()
                        val transport = SMTPTransport(session, null)
                        transport.connect(
                            "smtp.mail.yahoo.com",
                            465,
                            userEmail,
                            token.accessToken
                        )
                        transport.sendMessage(newMessage, newMessage.allRecipients)
                    }
                } catch (e: Exception) {
                    Timber.d("yahoo:: there was an error - " + e.localizedMessage)
                } finally {
                    store?.close()
                }
                // Any failure in this branch is only logged, and the branch returns Success either
                // way.
                return InboxResult.Success()
            }
        }
    }

}
