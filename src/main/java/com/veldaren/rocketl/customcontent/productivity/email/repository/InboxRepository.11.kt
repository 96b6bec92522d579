package com.veldaren.rocketl.customcontent.productivity.email.repository

import android.app.Application
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.customcontent.productivity.email.api.GmailService
import com.veldaren.rocketl.customcontent.productivity.email.db.EmailAttachmentDao
import com.veldaren.rocketl.customcontent.productivity.email.db.EmailDao
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAttachment
import com.veldaren.rocketl.customcontent.productivity.email.vo.InlineAttachment
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.GraphHelper
import com.veldaren.rocketl.util.Utils
import java.util.concurrent.CompletableFuture
import javax.mail.Address
import timber.log.Timber

class InboxRepository(
        private val app: Application
) {

    companion object {
        // For Singleton instantiation
        @Volatile private var instance : InboxRepository? = null

        fun getRepository(app: Application) : InboxRepository {
            // Double-checked locking: @Volatile makes the published instance visible to other
            // threads, and the second check inside the lock stops two threads that both saw null
            // from each creating one. Only the Application from the first call is ever kept.
            return instance ?: synchronized(InboxRepository::class) {
                instance ?: InboxRepository(app).also {
                    instance = it
                }
            }
        }
    }

    val emailDao: EmailDao

    val emailAttachmentDao: EmailAttachmentDao

    fun getOutlookInlineAttachments(emailId: String, emailAccount: EmailAccount): CompletableFuture<List<InlineAttachment>> {

        val mAuthHelper = AuthenticationHelper.getInstance(app)?.get()
        var mGraphHelper: GraphHelper

        val inlineAttachments = ArrayList<InlineAttachment>()
        val returnCF = CompletableFuture<List<InlineAttachment>>()

        if (mAuthHelper != null) {
            mGraphHelper = GraphHelper.getInstance(mAuthHelper)
            // The auth helper's selected account differs from this email's Microsoft account, so a
            // token for this account is reacquired silently before Graph is called.
            if ((mAuthHelper.selectedAccount?.id) != emailAccount.microsoftAccountId) {
                //have to reacquire the token
                // Attempt to get a token
                emailAccount.microsoftAccountId?.let {
                    mAuthHelper.reAcquireTokenSilently(it)
                            .thenAccept { account ->
                                try {
                                    // The GraphHelper is fetched again after the token is
                                    // reacquired rather than reusing the one obtained before it.
                                    mGraphHelper = GraphHelper.getInstance(mAuthHelper)
                                    val outlookAttachmentsCF = mGraphHelper.getOutlookFullAttachmentsForEmailAsync(emailId)
                                    outlookAttachmentsCF.thenAccept { fullAttachmentsList ->
                                        fullAttachmentsList.forEach { attachment ->
                                            if (attachment?.contentId != null) {
                                                inlineAttachments.add(InlineAttachment(attachment.contentId, attachment.contentType, attachment.contentBytes))
                                            }
                                        }
                                        // Completes with whatever was collected, which may be an
                                        // empty list.
                                        returnCF.complete(inlineAttachments)
                                    }
                                } catch (exception: Exception) {
                                    returnCF.completeExceptionally(Exception("Outlook API issue"))
                                    Timber.d("Outlook API issue")
                                }
                            }
                }
            } else {
                //have the token
                try {
                    val outlookAttachmentsCF = mGraphHelper.getOutlookFullAttachmentsForEmailAsync(emailId)
                    outlookAttachmentsCF.thenAccept { fullAttachmentsList ->
                        fullAttachmentsList.forEach { attachment ->
                            if (attachment?.contentId != null) {
                                inlineAttachments.add(InlineAttachment(attachment.contentId, attachment.contentType, attachment.contentBytes))
                            }
                        }
                        returnCF.complete(inlineAttachments)
                    }
                } catch (exception: Exception) {
                    returnCF.completeExceptionally(Exception("Outlook API issue when getting attachments"))
                    Timber.d("Outlook API issue when getting attachments")
                }
            }
        }

        return returnCF
    }

    fun getOutlookAttachments(emailId: String, emailAccount: EmailAccount): CompletableFuture<List<EmailAttachment>> {

        val mAuthHelper = AuthenticationHelper.getInstance(app)?.get()
        var mGraphHelper: GraphHelper

        val emailAttachments = ArrayList<EmailAttachment>()
        val returnCF = CompletableFuture<List<EmailAttachment>>()

        if (mAuthHelper != null) {
            mGraphHelper = GraphHelper.getInstance(mAuthHelper)
            if ((mAuthHelper.selectedAccount?.id) != emailAccount.microsoftAccountId) {
                //have to reacquire the token
                // Attempt to get a token
                emailAccount.microsoftAccountId?.let {
                    mAuthHelper.reAcquireTokenSilently(it)
                            .thenAccept { account ->
                                try {
                                    mGraphHelper = GraphHelper.getInstance(mAuthHelper)
                                    val outlookAttachmentsCF = mGraphHelper.getOutlookAttachmentsForEmailAsync(emailId)
                                    outlookAttachmentsCF.thenAccept { attachmentsList ->
                                        attachmentsList.forEach { attachment ->
                                            if (attachment?.id != null) {
                                                val emailAttachment = EmailAttachment(attachment.name, attachment.contentType, emailId, attachment.id, attachment.isInline)
                                                emailAttachments.add(emailAttachment)
                                            }
                                        }
                                        returnCF.complete(emailAttachments)
                                    }
                                } catch (exception: Exception) {
                                    returnCF.completeExceptionally(Exception("Outlook API issue"))
                                    Timber.d("Outlook API issue")
                                }
                            }
                }
            } else {
                //have the token
                try {
                    val outlookAttachmentsCF = mGraphHelper.getOutlookAttachmentsForEmailAsync(emailId)
                    outlookAttachmentsCF.thenAccept { attachmentsList ->
                        attachmentsList.forEach { attachment ->
                            if (attachment?.id != null) {
                                val emailAttachment = EmailAttachment(attachment.name, attachment.contentType, emailId, attachment.id, attachment.isInline)
                                emailAttachments.add(emailAttachment)
                            }
                        }
                        returnCF.complete(emailAttachments)
                    }
                } catch (exception: Exception) {
                    returnCF.completeExceptionally(Exception("Outlook API issue when getting attachments"))
                    Timber.d("Outlook API issue when getting attachments")
                }
            }
        }

        return returnCF
    }

    private fun arrayOfAddress(inArray: Array<Address>?) : String {
        var returnString = ""
        inArray?.forEach {
            returnString += it.toString() + "; "
        }
        return returnString
    }

    fun getEmailByIdAndCache(emailId: String, accountId: Long): Email? {
        return emailDao.getEmailByIdAndCache(emailId, accountId)
    }

    fun getEmailById(emailId: String): Email? {
        return emailDao.getEmailById(emailId)
    }

    // Get the full email body
    fun getMessageBody(emailId: String, accountId: Long, account: EmailAccount) {

        val mAuthHelper : AuthenticationHelper?
        val mGraphHelper : GraphHelper?

        try {
            if (account.type == AccountType.OUTLOOK) {
                mAuthHelper = AuthenticationHelper.getInstance(app)?.get()
                if (mAuthHelper == null) {
                    return
                }
                // Unlike the attachment methods, no token is reacquired here; the body is left
                // unchanged when the selected account does not match.
                if (mAuthHelper.selectedAccount?.id != account.microsoftAccountId) {
                    return
                }
                mGraphHelper = GraphHelper.getInstance(mAuthHelper)
            } else {
                if (account.type == AccountType.GMAIL) {
                    val googleAccountCredential = GmailService.getGmailCredentials(account)
                    // "me" is the Gmail API alias for the signed-in user; the field mask limits
                    // the response to id and payload.
                    val messageFull = GmailService.getGmailService(googleAccountCredential).users().messages().get("me", emailId).setFields("id, payload").execute()

                    // This Email only carries the decoded body and attachments; it is never saved,
                    // only its body and attachments are written.
                    val email = Email(0, accountId, messageFull.id, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, "Inbox", "INBOX")

                    // A single-part message has its content in payload.body.data; otherwise the
                    // parts are passed to GmailService.getMessageBody, whose result becomes the
                    // attachments list.
                    if (messageFull.payload.body.data != null) {
                        // Gmail encodes body data as URL-safe base64, hence the dedicated decoder.
                        email.body = String(GmailService.base64UrlDecode(messageFull.payload.body.data), Charsets.UTF_8)
                    }
                    else {
                        email.attachments = GmailService.getMessageBody(email, messageFull.payload.parts)
                    }

                    val attachments = email.attachments
                    // Attachments are inserted only when none are stored yet for this email, so
                    // loading the same message again adds no duplicate rows.
                    if (attachments != null && emailAttachmentDao.getAttachmentsForEmailOnce(email.emailId).isEmpty()) {
                        emailAttachmentDao.insertAll(attachments)
                    }
                    // A null body is stored as an empty string.
                    emailDao.setEmailBody(email.body ?: "", emailId)
                }
                // Every non-Outlook account, Gmail or not, returns here; only Outlook reaches the
                // Graph call below.
                return
            }

            try {
                Timber.d("ALEXTEST GETTING SINGLE EMAIL")
                val singleEmail = mGraphHelper.getSingleEmail(emailId)
                // The body is written later, when the future completes; this method returns before
                // that.
                singleEmail.thenAccept { returnMessage ->
                    Timber.d("ALEXTEST GOT SINGLE EMAIL")
                    emailDao.setEmailBody(returnMessage?.body?.content?:"", emailId)
                }
            }
            catch (ex: Exception) {
                // skip
            }
        }
        catch (ex: Exception) {
            // Any exception from either provider is tracked as a passive error event and the
            // stored body is set to empty.
            val errorEvent = Event(
                "email_error",
                EventType.Error,
                EventImportance.Error,
                EventActivityLevel.Passive,
                "getMessageBody"
            )
            // ex.message may be null, in which case "null" is stored.
            errorEvent.params["exception_message"] = ex.message.toString()
            ex.localizedMessage?.let {
                errorEvent.params["exception"] = it
            }
            Utils.trackEvent(errorEvent)
            emailDao.setEmailBody("", emailId)
            return
        }
    }
}
