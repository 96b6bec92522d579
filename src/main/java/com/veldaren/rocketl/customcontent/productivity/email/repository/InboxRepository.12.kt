package com.veldaren.rocketl.customcontent.productivity.email.repository

import android.app.Application
import com.google.api.services.gmail.model.Message
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.customcontent.productivity.email.api.GmailService
import com.veldaren.rocketl.customcontent.productivity.email.db.EmailAttachmentDao
import com.veldaren.rocketl.customcontent.productivity.email.db.EmailDao
import com.veldaren.rocketl.customcontent.productivity.email.db.EmailInfoDao
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAttachment
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailInfo
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.GraphHelper
import com.veldaren.rocketl.customcontent.productivity.providers.yahoo.YahooUtils
import com.veldaren.rocketl.util.Utils
import com.sun.mail.imap.IMAPFolder
import com.sun.mail.imap.IMAPStore
import java.util.Locale
import java.util.Random
import java.util.concurrent.CompletableFuture
import javax.mail.FetchProfile
import javax.mail.Flags
import javax.mail.Folder
import javax.mail.Message.RecipientType
import javax.mail.Multipart
import javax.mail.Session
import javax.mail.UIDFolder
import javax.mail.internet.MimeMessage
import timber.log.Timber

class InboxRepository(app: Application) {

    private val emailDao: EmailDao
    private val emailAttachmentDao: EmailAttachmentDao
    private val emailInfoDao: EmailInfoDao
    private val app = app

    companion object {
        @Volatile
        private var INSTANCE: InboxRepository? = null
        fun getRepository(app: Application): InboxRepository {
            if (INSTANCE == null) {
                // Double-checked locking: the volatile read avoids taking the lock once set, and
                // the second check stops two threads that both saw null from each building a
                // repository. The first Application passed in is kept for the life of the process.
                synchronized(InboxRepository::class) {
                    if (INSTANCE == null) {
                        INSTANCE = InboxRepository(app)
                    }
                }
            }
            return INSTANCE!!
        }
    }

    /**
     * Fetches the newest inbox email of the account from Gmail, Outlook or Yahoo.
     */
    suspend fun getLastInboxEmail(account: EmailAccount): CompletableFuture<Email> {
        val future = CompletableFuture<Email>()

        when (account.type) {
            AccountType.GMAIL -> {
                var message: Message? = null
                try {
                    val mService = GmailService.getGmailService(
                        GmailService.getGmailCredentials(account)
                    )
                    val msgRes = mService.users().messages().list(
                        "me"
                    )
                        .setLabelIds(listOf("INBOX"))
                        .setMaxResults(1)
                        .execute()

                    // An empty inbox leaves the list null, so this throws. The catch below then
                    // leaves message null and the future fails.
                    val labelId = msgRes.messages[0]

                    if (labelId != null) {
                        // The fields filter trims the response to what is read below: id, labels,
                        // snippet, headers, parts and date.
                        message = mService.users().messages()["me", labelId.id]
                            .setFields_2("id, labelIds, snippet, payload.headers, payload.parts, internalDate")
                            .execute()
                    }
                } catch (e: Exception) {
                    Utils.trackEvent(
                        Event(
                            "email_error",
                            EventType.Error,
                            EventImportance.Error,
                            EventActivityLevel.Passive,
                            "pollFirstEmail"
                        ).apply {
                            // toString on a null message yields the text "null", so the param is
                            // always set.
                            params["exception_message"] = e.message.toString()
                            e.localizedMessage?.let { params["exception"] = it }
                        }
                    )
                    Timber.e("An error occurred: ${e.message}")
                }

                if (message != null) {
                    var email: Email? = null
                    val emailId = message.id
                    // Only an id not yet stored is built, saved and completed, so an email is not
                    // reported twice.
                    if (emailDao.getEmailCountById(emailId) == 0) {
                        email = Email(
                            impactLevel = 100,
                            emailId = emailId,
                            account = account.emailAddress,
                            folderType = "Inbox",
                            iconType = "INBOX"
                        )
                        val attachments = ArrayList<EmailAttachment>()
                        val parts = message.payload?.parts
                        if (parts != null) {
                            for (part in parts) {
                                if (!part.filename.isNullOrEmpty()) {
                                    if (part.filename.endsWith(".ics", ignoreCase = true)) {
                                        email.hasCalendarInvite = true
                                    }
                                    email.hasAttachments = true
                                    if (part.body != null) {
                                        attachments.add(
                                            EmailAttachment(
                                                part.body.attachmentId,
                                                email.emailId,
                                                part.filename,
                                                part.mimeType
                                            )
                                        )
                                    }
                                }
                            }

                            // Attachment rows are written only when a calendar file is present.
                            // Other attachments only set hasAttachments.
                            if (email.hasCalendarInvite == true) {
                                emailAttachmentDao.insertAttachments(
                                    email.emailId,
                                    attachments
                                )
                            }
                        }

                        for (raw in message.payload.headers) {
                            // Header names are case-insensitive. Locale.ROOT keeps lowercasing the
                            // same under every device locale.
                            when (raw.name.lowercase(Locale.ROOT)) {
                                "from" -> email.from = raw.value
                                "subject" -> email.subject = raw.value
                            }
                        }

                        email.snippet = message.snippet

                        emailInfoDao.insertOrUpdate(
                            listOf(
                                EmailInfo(
                                    emailId = email.emailId,
                                    read = message.labelIds.contains("UNREAD")
                                )
                            )
                        )
                        emailDao.insertOrUpdate(email)
                        future.complete(email)
                    }
                } else {
                    future.completeExceptionally(Exception("message is null"))
                }
            }
            AccountType.YAHOO -> {
                val username = account.emailAddress
                var store: IMAPStore? = null
                var email: Email? = null
                try {
                    val token = getYahooToken(username)
                    // System properties are process-wide, so these settings are also seen by any
                    // other code that reads them.
                    val props = System.getProperties()
                    // Only XOAUTH2 is left enabled, with LOGIN and PLAIN turned off, so the access
                    // token is never sent as a plain password.
                    props.setProperty("mail.imap.auth.mechanisms", "XOAUTH2")
                    props.setProperty("mail.imap.ssl.enable", "true")
                    props.setProperty("mail.imap.auth.login.disable", "true")
                    props.setProperty("mail.imap.auth.plain.disable", "true")
                    props.setProperty("mail.debug", "true")
                    // Keeps the OAuth token out of the debug output
                    props.setProperty("mail.debug.auth", "false")

                    // getDefaultInstance returns one shared session, and the properties from its
                    // first creation stay in use afterwards.
                    val session = Session.getDefaultInstance(props, null)
                    session.debug = true
                    store = session.getStore("imap") as IMAPStore
                    // Port 993 is IMAP over SSL. With XOAUTH2 the access token goes in the
                    // password slot.
                    store.connect("imap.mail.yahoo.com", 993, username, token.accessToken)
                    val inbox = store.getFolder("INBOX") as IMAPFolder
                    inbox.open(Folder.READ_ONLY)
                    val fp = FetchProfile()
                    fp.add(FetchProfile.Item.ENVELOPE)
                    fp.add(FetchProfile.Item.FLAGS)
                    fp.add(FetchProfile.Item.CONTENT_INFO)
                    fp.add(IMAPFolder.FetchProfileItem.MESSAGE)
                    fp.add(UIDFolder.FetchProfileItem.UID)

                    // IMAP message numbers start at 1, so the count is the number of the last
                    // message. An empty inbox gives 0, which throws and fails the future.
                    val msg = inbox.getMessage(inbox.messageCount)
                    // Loads envelope, flags, content info, the message and UID in one round trip
                    // instead of one request per field.
                    inbox.fetch(arrayOf(msg), fp)

                    email =
                        if (msg != null) Email(
                            impactLevel = 100,
                            emailId = "${inbox.name.lowercase()}_${inbox.getUID(msg)}",
                            folderType = "Inbox",
                            iconType = "Inbox"
                        ).let {
                            if (emailDao.getEmailCountById(it.emailId) == 0) {
                                it.to = arrayOfAddress(msg.getRecipients(RecipientType.TO))
                                it.cc = arrayOfAddress(msg.getRecipients(RecipientType.CC))
                                it.bcc = arrayOfAddress(msg.getRecipients(RecipientType.BCC))
                                // Only the first From address is kept.
                                it.from = msg.from[0].toString()
                                it.subject = msg.subject
                                it.timestamp = msg.receivedDate.time
                                it.account = username
                                YahooUtils.parseMessageBody(it, msg as MimeMessage)
                                it
                            } else null
                        }
                    else null
                    try {
                        if (email != null) {
                            val attachments = ArrayList<EmailAttachment>()
                            // A message that is not multipart throws here. The inner catch keeps
                            // the email, with no attachment flags.
                            val multi: Multipart = msg.content as Multipart
                            for (i in 0 until multi.count) {
                                if (multi.getBodyPart(i).fileName != null) {
                                    // Keeps the media type without parameters, e.g.
                                    // "text/calendar; method=REQUEST" gives "text/calendar".
                                    if (multi.getBodyPart(i).contentType.split(";")[0].contains(
                                            "calendar",
                                            ignoreCase = true
                                        )
                                    ) {
                                        email.hasCalendarInvite = true
                                    }
                                    email.hasAttachments = true
                                    if (multi.getBodyPart(i) != null) {
                                        attachments.add(
                                            EmailAttachment(
                                                Random().nextInt().toString(),
                                                email.emailId,
                                                multi.getBodyPart(i).fileName,
                                                multi.getBodyPart(i).contentType.split(";")[0]
                                            )
                                        )
                                    }
                                }
                            }
                            if (email.hasCalendarInvite == true)
                                emailAttachmentDao.insertAttachments(
                                    email.emailId,
                                    attachments
                                )
                        }
                    } catch (ex: Exception) {
                        // The email is stored even when its attachments can't be read
                    }

                    // Throws when no new message was built (empty branch above or an id already
                    // stored). The outer catch then skips both writes and the future is failed
                    // below.
                    email!!
                    emailInfoDao.insertOrUpdate(
                        listOf(
                            EmailInfo(
                                emailId = email.emailId,
                                read = msg.isSet(Flags.Flag.SEEN)
                            )
                        )
                    )
                    emailDao.insertOrUpdate(email)
                } catch (e: Exception) {
                    Timber.d("yahoo:: there was an error - ${e.localizedMessage}")
                } finally {
                    // Runs on success and failure. Everything read from the message is used before
                    // the store is closed.
                    store?.close()
                }

                if (email == null) {
                    future.completeExceptionally(Exception("message is null"))
                } else {
                    future.complete(email)
                }
            }
            AccountType.OUTLOOK -> {
                val label = getOutlookInboxLabelId(account)

                val mAuthHelper = AuthenticationHelper.getInstance(app)?.get()

                if (mAuthHelper != null && label != null) {
                    val currentAccount = mAuthHelper.selectedAccount
                    // The Graph helper acts for the selected account. Any other account has its
                    // token re-acquired silently before fetching.
                    if (currentAccount?.id == account.microsoftAccountId) {
                        val mGraphHelper = GraphHelper.getInstance(mAuthHelper)

                        try {
                            mGraphHelper.getEmailsAsync(
                                label,
                                1
                            ).thenAccept { messageCollectionPage ->
                                val messages = messageCollectionPage?.currentPage?.let { messages ->
                                    ArrayList(
                                        messages.map { message ->
                                            Email.fromMessage(
                                                message,
                                                100,
                                                account.emailAddress,
                                                label,
                                                "Inbox"
                                            )
                                        })
                                }
                                if (messages != null && messages.isNotEmpty()) {
                                    if (emailDao.getEmailCountById(messages[0].emailId) == 0) {
                                        future.complete(messages[0])
                                    }
                                }
                                // completeExceptionally has no effect on a future already
                                // completed, so this only fails the future when no new message
                                // completed it, including when the newest message is already
                                // stored.
                                future.completeExceptionally(Exception("message is null"))
                            }
                        } catch (e: java.lang.Exception) {
                            Timber.d("OutLook API Issue")
                            Timber.d("Polling service: errorrr ${e.message}")
                        }

                    } else {
                        account.microsoftAccountId?.let { id ->
                            val newAuth = mAuthHelper.reAcquireTokenSilently(
                                id
                            )
                            // A failed token refresh reaches the exceptionally handler below and
                            // fails the returned future.
                            newAuth.thenAccept {
                                GraphHelper.getInstance(mAuthHelper).getEmailsAsync(
                                    label,
                                    1
                                ).thenAccept { messageCollectionPage ->
                                    val messages = messageCollectionPage?.currentPage?.map { message ->
                                        Email.fromMessage(
                                            message,
                                            100,
                                            account.emailAddress,
                                            label,
                                            "Inbox"
                                        )
                                    }
                                    if (messages != null && messages.isNotEmpty()) {
                                        if (emailDao.getEmailCountById(messages[0].emailId) == 0) {
                                            future.complete(messages[0])
                                        }
                                    }
                                    // As above, this fails the future only when no new message
                                    // completed it first.
                                    future.completeExceptionally(Exception("message is null"))
                                }
                            }
                                .exceptionally { e ->
                                    future.completeExceptionally(e)
                                    null
                                }
                        }
                    }
                } else {
                    // Outlook needs both the auth helper and the inbox label id before any request
                    // can be made.
                    future.completeExceptionally(Exception("authHelper instance null or label id null"))
                }

            }
            else -> future.completeExceptionally(Exception("message is null"))
        }

        // Gmail and Yahoo work runs before this return; Outlook results arrive later on the Graph
        // callbacks, so callers must wait on the future rather than read it now.
        return future
    }

}
