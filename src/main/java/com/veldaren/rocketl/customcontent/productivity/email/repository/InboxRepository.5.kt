package com.veldaren.rocketl.customcontent.productivity.email.repository

import android.app.Application
import android.content.Context
import android.net.Uri
import com.google.api.services.gmail.model.Message
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.customcontent.productivity.email.api.GmailService
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.db.EmailDao
import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase
import com.veldaren.rocketl.customcontent.productivity.email.utils.EmailComposerUtil
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.Attachment
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailPixel
import com.veldaren.rocketl.customcontent.productivity.email.vo.YahooToken
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.GraphHelper
import com.veldaren.rocketl.util.Utils
import com.sun.mail.imap.IMAPFolder
import com.sun.mail.imap.IMAPStore
import com.sun.mail.smtp.SMTPTransport
import javax.mail.Folder
import javax.mail.Session
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMessage
import javax.mail.internet.MimeMultipart
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import timber.log.Timber

class InboxRepository(private val app: Application) {

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    private var database = InboxDatabase.getDatabase(app, CoroutineScope(SupervisorJob()))
    internal val emailDao: EmailDao = database.emailDao()

    companion object {
        @Volatile
        private var instance: InboxRepository? = null

        // Double-checked locking: the volatile read skips the lock once the instance exists, and
        // the second check stops two threads from both creating one.
        fun getRepository(app: Application): InboxRepository {
            return instance
                ?: synchronized(InboxRepository::class) {
                    instance ?: InboxRepository(app).also { instance = it }
                }
        }
    }

    suspend fun replyToEmail(
        account: EmailAccount,
        replyToEmailId: String,
        fromEmailName: String,
        emailDest: Array<String>,
        subject: String,
        body: String,
        attachments: List<Attachment?>?,
        requestReadReceipt: Boolean?,
        context: Context
    ): InboxResult<Unit> {
        when (account.type) {

            AccountType.YAHOO -> {
                var emailStore: IMAPStore? = null

                try {
                    // A null or differently typed token makes this cast throw, and the catch below
                    // handles it.
                    val yahooToken = getYahooToken(fromEmailName) as YahooToken
                    // These are the process-wide system properties, so every setting below lasts
                    // beyond this call and reaches any other code that reads them.
                    val props = System.getProperties()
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

                    props.setProperty("mail.debug", "true")
                    // keep the OAuth token out of the protocol debug output
                    props.setProperty("mail.debug.auth", "false")

                    // Session.getDefaultInstance hands back one shared session per process, so the
                    // properties passed on the first call stay in force for every later call.
                    val session: Session = Session.getDefaultInstance(props, null)
                    session.setDebug(true)

                    emailStore = session.getStore("imap") as IMAPStore

                    emailStore.connect(
                        "imap.mail.yahoo.com", 993,
                        fromEmailName, yahooToken.accessToken
                    )

                    // the id has the form "<folder>_<uid>"
                    val msgIdSplit = replyToEmailId.split("_")
                    val folderName = msgIdSplit[0]
                    val emailFolder = emailStore.getFolder(folderName)
                    // Read-only access is enough, since the message is only read to build the
                    // reply.
                    emailFolder.open(Folder.READ_ONLY)
                    val imapFolder = emailFolder as IMAPFolder
                    val uid = msgIdSplit[1].toLong()

                    val messageParsed: javax.mail.Message? = imapFolder.getMessageByUID(uid)
                    // reply(false) addresses only the original sender, not all recipients. The
                    // result is null when the UID is no longer in the folder.
                    val replyMsg = messageParsed?.reply(false) as MimeMessage?
                    replyMsg?.setFrom(fromEmailName)

                    // Attachments go in first and the text body is appended last.
                    val mimeMultipart = MimeMultipart()
                    if (!attachments.isNullOrEmpty()) {
                        attachments.forEach {
                            val file = it?.file
                            if (file != null) {
                                val attachmentBody = MimeBodyPart()
                                val mimeType = EmailComposerUtil.getMimeType(it!!.uri, context)
                                attachmentBody.attachFile(file)
                                var mutableFileName: String? = null

                                //check if the filename contain the file extension
                                file.name.takeIf { iID ->
                                    iID.contains(".")
                                }?.let { ids ->
                                    val fileExtension =
                                        ids.substring(ids.indexOf("."), file.name.length)
                                    // The extension includes the first dot, so it must be longer
                                    // than one character. For example, "photo.jpg" gives ".jpg"
                                    // and keeps its name, while "photo." gives "." and falls
                                    // through to the MIME type.
                                    if (fileExtension.length > 1) {
                                        attachmentBody.fileName = file.name
                                        mutableFileName = file.name
                                    }
                                }

                                // The name is built from the MIME subtype. Matroska video and
                                // plain text get "mkv" and "txt" because their subtypes are not
                                // the usual extensions, so "photo." with "image/png" becomes
                                // "photo.png".
                                if (mutableFileName.isNullOrEmpty()) {
                                    val split = mimeType?.split("/")
                                    if (!split.isNullOrEmpty() && split.size > 1) {
                                        if (split[0] == "video" && split[1] == "x-matroska") {
                                            attachmentBody.fileName =
                                                file.name + "mkv"
                                        } else if (split[0] == "text" && split[1] == "plain") {
                                            attachmentBody.fileName = file.name + "txt"
                                        } else {
                                            attachmentBody.fileName = file.name + split[1]
                                        }
                                    }
                                }

                                // Overwrites the type that attachFile inferred with the type
                                // resolved from the attachment's uri.
                                attachmentBody.setHeader("Content-Type", mimeType)
                                mimeMultipart.addBodyPart(attachmentBody)
                            }
                        }
                    }
                    val mimeBody = MimeBodyPart().apply { setText(body) }
                    mimeMultipart.addBodyPart(mimeBody)
                    replyMsg?.setContent(mimeMultipart)

                    val smtpTransport = SMTPTransport(session, null)
                    smtpTransport.connect(
                        "smtp.mail.yahoo.com",
                        465,
                        fromEmailName, yahooToken.accessToken
                    )
                    // Recipients come from the reply built off the original message, not from
                    // emailDest.
                    smtpTransport.sendMessage(replyMsg, replyMsg?.allRecipients)

                } catch (exc: Exception) {
                    Timber.d("yahoo:: there was an error - ${exc.localizedMessage}")
                } finally {
                    emailStore?.close()//DO NOT LEAK RESOURCES
                }
                return InboxResult.Success()

            }

            AccountType.GMAIL -> {
                // The stored copy supplies the threading headers. When it is not cached, those
                // headers are passed as null.
                val replyEmail = database.emailDao().getEmailByEmailIDOnce(replyToEmailId)
                val re = LauncherApp.application.applicationContext.getString(R.string.re)
                // The prefix is added only when the first four characters differ from the
                // localized prefix plus ": ", and subjects shorter than four characters always get
                // it.
                val xSubject = if ((subject.length < 4) || (subject.substring(0, 4) != re + ": ")) {
                    String.format("$re: %s", subject)
                } else {
                    subject
                }
                return try {
                    var pixelID: String? = null
                    var modifiedBody: String? = null
                    if (requestReadReceipt == true) {
                        Utils.trackEvent(Event("send_with_read_receipt", EventType.System, EventImportance.Info, EventActivityLevel.Active, null))
                        // Server and network failures end the reply before anything is sent. Any
                        // other result continues without a pixel id.
                        val result = addReadReceiptRequest()
                        when (result) {
                            is InboxResult.Success -> {
                                pixelID = result.data
                            }

                            is InboxResult.ServerError -> {
                                return result
                            }

                            is InboxResult.NetworkError -> {
                                return result
                            }

                            else -> {}
                        }
                        val builder: Uri.Builder = Uri.Builder()
                        builder
                            .scheme("https")
                            .authority("read-receipts.example")
                            .appendPath("sendReadReceipt")
                            .appendQueryParameter("pixelId", pixelID)
                        val pixelUrl = builder.build()
                        val readReceiptPixelStyleAttribute = "style=\"display:none\""
                        val pixelHtml = "<img src=\"$pixelUrl\" $readReceiptPixelStyleAttribute/>";
                        // Only the sent copy carries the hidden pixel, and body itself stays
                        // unchanged.
                        modifiedBody = body
                        modifiedBody += pixelHtml;
                    }
                    val email = if (attachments.isNullOrEmpty()) {
                        EmailComposerUtil.createReplyEmail(
                            emailDest,
                            null,
                            null,
                            fromEmailName,
                            xSubject,
                            modifiedBody?:body,
                            replyEmail?.headerMessageId,
                            replyEmail?.headerInReplyTo,
                            replyEmail?.headerReferences
                        )
                    } else {
                        EmailComposerUtil.createEmailWithAttachment(
                            emailDest,
                            null,
                            null,
                            fromEmailName,
                            xSubject,
                            modifiedBody?:body,
                            attachments,
                            context,
                            replyEmail?.headerMessageId,
                            replyEmail?.headerInReplyTo,
                            replyEmail?.headerReferences
                        )
                    }
                    val credential = GmailService.getGmailCredentials(account)
                    val service = GmailService.getGmailService(credential)

                    val msg = EmailComposerUtil.createMessageWithEmail(email)

                    if (null != msg) {
                        // "me" is the Gmail API alias for the authenticated user.
                        val message = service.users().messages().send("me", msg).execute()
                        if(pixelID != null) {
                            // The pixel is recorded only after the send returns. It is keyed by
                            // the Gmail message id and stores the first recipient and the subject
                            // without the reply prefix.
                            val emailPixel = EmailPixel(pixelID, (message as Message).id, false, emailDest[0], subject)
                            database.emailPixelDao().insert(emailPixel)
                        }
                        InboxResult.Success()
                    } else {
                        InboxResult.ClientError()
                    }
                } catch (exc: Exception) {
                    val event = Event(
                        "email_error",
                        EventType.Error,
                        EventImportance.Error,
                        EventActivityLevel.Passive,
                        "sendEmail"
                    )
                    event.params["exception_message"] = exc.message.toString()
                    exc.localizedMessage?.let { msg ->
                        event.params["exception"] = msg
                    }
                    Utils.trackEvent(event)
                    // Any exception here, including one thrown while composing, is reported as a
                    // network error.
                    InboxResult.NetworkError(exception = exc)
                }
            }

            AccountType.OUTLOOK -> {
                return try {
                    val authHelper = AuthenticationHelper.getInstance(app)?.get()

                    if (authHelper == null) {
                        return InboxResult.ClientError(message = "Could not create AuthenticationHelper instance")
                    }

                    // Replies go only through the Microsoft account currently selected in the
                    // helper.
                    if(authHelper.selectedAccount?.id != account.microsoftAccountId) {
                        return InboxResult.ClientError(message = "account not match, should never happen, because we checked outside")
                    }

                    val graphHelper =
                        GraphHelper.getInstance(authHelper)
                    try {
                        // Only the first destination address is passed on.
                        graphHelper.replyToEmail(context,
                            replyToEmailId, fromEmailName, emailDest[0], body, attachments, requestReadReceipt
                        )
                        InboxResult.Success()
                    } catch (exc: Exception) {
                        Timber.d("An error occurred: ${exc.message}")
                        // Failures inside the reply call become server errors, while failures
                        // while setting up the helpers reach the outer catch as network errors.
                        InboxResult.ServerError(exception = exc)
                    }
                } catch (exc: Exception) {
                    val event = Event(
                        "email_error",
                        EventType.Error,
                        EventImportance.Error,
                        EventActivityLevel.Passive,
                        "replyToEmail"
                    )
                    event.params["exception_message"] = exc.message.toString()
                    exc.localizedMessage?.let { msg ->
                        event.params["exception"] = msg
                    }
                    Utils.trackEvent(event)
                    InboxResult.NetworkError(exception = exc)
                }
            }

        }
    }
}
