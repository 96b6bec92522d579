/*
 * Fetches, stores and sends email for Gmail, Outlook and Yahoo accounts. Pages, labels,
 * attachments and single messages come from the Gmail API, from Microsoft Graph through
 * AuthenticationHelper and GraphHelper, or from Yahoo over IMAP, and are written into the DAOs of
 * one InboxDatabase. Outgoing mail goes through the Gmail API, Graph or SMTP, with optional
 * read-receipt pixels whose ids come from a cloud function. Yahoo tokens are read, refreshed and
 * saved under one Mutex. Most Outlook methods compare the helper's selected account with the
 * target account, then reacquire a token or refuse. Notification ids kept in EmailInfo rows let
 * reads and deletions cancel system notifications.
 */
package com.veldaren.rocketl.customcontent.productivity.email.repository

import android.app.Application
import com.veldaren.rocketl.util.Hosts
import androidx.preference.PreferenceManager
import com.google.api.client.googleapis.batch.json.JsonBatchCallback
import com.google.api.client.googleapis.json.GoogleJsonError
import com.google.api.client.googleapis.json.GoogleJsonErrorContainer
import com.google.api.client.http.HttpHeaders
import com.google.api.services.gmail.model.Message
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.customcontent.productivity.email.api.CloudFunctionService
import com.veldaren.rocketl.customcontent.productivity.email.api.GmailService
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAttachment
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailInfo
import com.veldaren.rocketl.customcontent.productivity.email.vo.UserLabel
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.GraphHelper
import com.veldaren.rocketl.customcontent.productivity.providers.yahoo.YahooService
import com.veldaren.rocketl.customcontent.productivity.providers.yahoo.YahooUtils
import com.veldaren.rocketl.util.Utils
import com.sun.mail.imap.IMAPFolder
import com.sun.mail.imap.IMAPStore
import java.nio.charset.Charset
import java.util.Random
import java.util.concurrent.CompletableFuture
import javax.mail.AuthenticationFailedException
import javax.mail.FetchProfile
import javax.mail.Flags
import javax.mail.Folder
import javax.mail.Multipart
import javax.mail.Session
import javax.mail.UIDFolder
import javax.mail.internet.MimeMessage
import kotlinx.coroutines.sync.Mutex
import timber.log.Timber
import com.veldaren.rocketl.customcontent.productivity.email.db.BlockedEmailDao
import com.veldaren.rocketl.customcontent.productivity.email.db.EmailAttachmentDao
import com.veldaren.rocketl.customcontent.productivity.email.db.EmailDao
import com.veldaren.rocketl.customcontent.productivity.email.db.EmailInfoDao
import com.veldaren.rocketl.customcontent.productivity.email.db.ResponseReminderDao
import com.veldaren.rocketl.customcontent.productivity.email.db.ScheduledResponseReminderDao
import com.veldaren.rocketl.customcontent.productivity.email.db.UserLabelDao
import com.veldaren.rocketl.customcontent.productivity.email.utils.InboxUtils
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailCache
import com.veldaren.rocketl.customcontent.productivity.email.vo.YahooToken
import com.veldaren.rocketl.customcontent.productivity.providers.yahoo.YahooTokenRefreshRequest
import com.veldaren.rocketl.customcontent.productivity.providers.yahoo.YahooTokenRequest
import com.veldaren.rocketl.customcontent.productivity.providers.yahoo.YahooTokenResponse
import com.veldaren.rocketl.customcontent.productivity.providers.yahoo.YahooUserResponse
import kotlinx.coroutines.sync.withLock
import java.util.Date
import java.util.concurrent.TimeUnit
import android.annotation.SuppressLint
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import biweekly.Biweekly
import biweekly.ICalendar
import com.zaldario.email.R
import com.veldaren.rocketl.LauncherApp
import kotlinx.coroutines.flow.Flow
import java.io.File
import java.io.FileOutputStream
import android.content.Context
import android.net.Uri
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult.ClientError
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult.NetworkError
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult.ServerError
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult.Success
import com.veldaren.rocketl.customcontent.productivity.email.utils.EmailComposerUtil
import com.veldaren.rocketl.customcontent.productivity.email.vo.Attachment
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailPixel
import com.sun.mail.smtp.SMTPTransport
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMultipart
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import org.apache.commons.mail.util.MimeMessageParser
import com.google.api.services.gmail.model.WatchRequest
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await
import com.microsoft.graph.models.FileAttachment
import com.microsoft.graph.models.Subscription
import com.microsoft.graph.requests.GraphServiceClient
import com.microsoft.graph.requests.SubscriptionCollectionPage
import com.microsoft.graph.serializer.OffsetDateTimeSerializer
import com.veldaren.rocketl.customcontent.productivity.email.data.GMailWatch
import java.text.SimpleDateFormat
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.Request
import com.veldaren.rocketl.customcontent.productivity.email.data.YahooWatch
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import java.util.Locale
import java.util.Properties
import javax.mail.Store
import com.veldaren.rocketl.customcontent.productivity.email.vo.InlineAttachment
import javax.mail.Address
import javax.mail.Message.RecipientType
import androidx.paging.DataSource
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailWithInfo
import com.veldaren.rocketl.customcontent.productivity.email.vo.BlockedEmail
import com.veldaren.rocketl.customcontent.productivity.email.vo.ScheduledResponseReminder
import com.google.api.services.gmail.model.ListMessagesResponse
import com.veldaren.rocketl.customcontent.productivity.email.vo.ColorPalette
import android.app.NotificationManager

/**
 * Holds one InboxDatabase, the DAOs taken from it at construction, and Retrofit services for the
 * cloud function and Yahoo. getRepository lazily creates and returns one shared instance. Most
 * network methods block or suspend and catch their own exceptions, turning them into InboxResult
 * values, tracked events or log lines instead of throwing.
 */
class InboxRepository(private val app: Application) {
    companion object {
        /**
         * Volatile makes an instance assigned under the lock visible to threads that read INSTANCE
         * in the unlocked first check.
         */
        @Volatile
        private var INSTANCE: InboxRepository? = null

        // Lazily creates the shared instance with double-checked locking
        fun getRepository(app: Application): InboxRepository {
            // The unlocked check lets every call after the first return without synchronizing.
            if (INSTANCE == null) {
                synchronized(InboxRepository::class) {
                    // This check is repeated under the lock because two threads can both pass the
                    // first one. Only the thread that enters first creates the repository, so the
                    // app passed by later callers is not used.
                    if (INSTANCE == null) {
                        INSTANCE = InboxRepository(app)
                    }
                }
            }
            // Both paths leave INSTANCE set, so the non-null assertion holds here.
            return INSTANCE!!
        }
    }

    /**
     * Each DAO field below is read from this database once, while the repository is built. Methods
     * that call database.xxxDao() instead reach the same database through this property on every
     * call.
     */
    var database: InboxDatabase = InboxDatabase.getDatabase(app)
        private set
    /**
     * The DAOs for emails, attachments and EmailInfo rows are public; the other DAO fields are
     * private to this class.
     */
    val emailDao: EmailDao = database.emailDao()
    val emailAttachmentDao: EmailAttachmentDao = database.emailAttachmentDao()
    private val userLabelDao: UserLabelDao = database.userLabelDao()
    private val responseReminderDao: ResponseReminderDao = database.responseReminderDao()
    private val blockedEmailDao: BlockedEmailDao = database.blockedEmailDao()
    val emailInfoDao: EmailInfoDao = database.emailInfoDao()
    private val scheduledResponseReminderDao: ScheduledResponseReminderDao = database.scheduledResponseReminderDao()
    /**
     * Retrofit client for the cloud function, used to register push watches and to obtain
     * read-receipt pixel ids.
     */
    private val cloudFunctionService = InboxUtils.retrofitCloudFunction().create(CloudFunctionService::class.java)
    /**
     * Retrofit client for Yahoo's code exchange, token refresh, sign-in URL and user profile
     * calls.
     */
    private val yahooService = YahooUtils.retrofitYahoo().create(YahooService::class.java)

    /**
     * Serializes getYahooToken so two callers reading an expiring token do not both refresh it. A
     * kotlinx Mutex is not reentrant, so nothing running under the lock may call getYahooToken
     * again.
     */
    private val yahooTokenMutex = Mutex()

    /**
     * Gets a page of emails for the given account and label.
     */
    suspend fun getEmails(account: EmailAccount?, labelId: Long, label: UserLabel?, blockedEmails: List<String>? = null, maxResults: Int? = 10, pageToken: String? = null, isAutoSync: Boolean? = false): CompletableFuture<InboxResult<List<Email>>> {
        val future = CompletableFuture<InboxResult<List<Email>>>()

        // A null account returns at once, with the future already completed as ClientError.
        when (account?.type ?: return future.apply {
            complete(InboxResult.ClientError(message = "No account selected"))
        }) {
            AccountType.GMAIL -> {
                try {
                    val credential = GmailService.getGmailCredentials(account)
                    // A credential with no selected account is pointed at this account's address
                    // before any request.
                    if (credential.selectedAccountName == null) credential.selectedAccountName = account.emailAddress
                    // This value is captured before the request and compared once the page is
                    // back. Results are stored only for the account it names.
                    val selectedAccountName = credential.selectedAccountName
                    val service = GmailService.getGmailService(credential)

                    // Builds the Gmail search text from the blocked addresses. For two addresses a
                    // and b it yields: to:a OR from:a OR cc:a OR subject:a OR to:b OR from:b OR
                    // cc:b OR subject:b. A null or empty list leaves the query empty.
                    val listBuilder = StringBuilder()
                    blockedEmails?.forEachIndexed { index, email ->
                        listBuilder.append("to:$email OR from:$email OR cc:$email OR subject:$email")
                        // The joining OR goes only between addresses, so the text never ends in an
                        // OR.
                        if (index < blockedEmails.size - 1) listBuilder.append(" OR ")
                    }
                    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(app)
                    // A saved start-fresh date adds an after: term unless the start_fresh_enabled
                    // switch, which defaults to on, has been turned off. A space separates the
                    // term only when the blocked list already added text, so with no blocked list
                    // the query is just after:<date>.
                    val fresh = sharedPreferences.getString("start_fresh_date", null)
                    if (fresh != null) {
                        if (sharedPreferences.getBoolean("start_fresh_enabled", true)) {
                            if (listBuilder.isNotBlank()) listBuilder.append(" ")
                            listBuilder.append("after:$fresh")
                        }
                    }
                    val query = listBuilder.toString()

                    // Asks Gmail for one page of message ids in the label. A null pageToken asks
                    // for the first page, and a null maxResults passes no limit. label must be
                    // non-null: the assertion throws otherwise, and the catch below turns that
                    // into a NetworkError.
                    val messageResponse = service.users().messages()
                            .list("me").setLabelIds(listOf(label!!.labelId))
                            .setQ(query)
                            .setPageToken(pageToken)
                            .setMaxResults(maxResults?.toLong())
                            .execute()

                    // The batch callback fills both lists. The Google client runs those callbacks
                    // on this thread during batch.execute(), so the lists are complete once
                    // execute returns.
                    val emails = ArrayList<Email>()
                    val emailInfos = ArrayList<EmailInfo>()

                    // messages is null when nothing in the label matches. In that case no batch
                    // runs, and an empty page is stored and returned.
                    messageResponse.messages?.apply {
                        val batch = service.batch()

                        // One callback object handles every queued message request.
                        val messageCallback = object : JsonBatchCallback<Message>() {
                            override fun onSuccess(message: Message, responseHeaders: HttpHeaders) {
                                // The Long labelId, which is also the cache row id, is the second
                                // constructor argument. threadId is set to the message id, and
                                // timestamp comes from Gmail's internalDate.
                                val email = Email(0, labelId, message.id, threadId = message.id, snippet = message.snippet, labelName = label?.name ?: "", labelId = label?.labelId ?: "", timestamp = message.internalDate)
                                email.account = account.emailAddress
                                parseHeadersAndBody(email, message)

                                // read is true only when labelIds is present and lacks UNREAD.
                                // With labelIds null the chain yields null and the elvis makes it
                                // false, so an email with no labels counts as unread.
                                val emailInfo = EmailInfo(emailId = email.emailId, read = message.labelIds?.contains("UNREAD")?.not() ?: false)
                                emailInfos.add(emailInfo)

                                val attachments = ArrayList<EmailAttachment>()
                                // Only parts of type text/calendar, or parts with an attachmentId,
                                // are examined. A calendar part marks the email as an invite and
                                // is named Invite.ics when its name is blank. Every examined part
                                // sets hasAttachments, but only parts with an attachmentId become
                                // EmailAttachment rows, because the Gmail download below needs
                                // that id.
                                message.payload.parts?.forEach {
                                    if(it.mimeType == "text/calendar" || it.body.attachmentId != null) {
                                        if(it.mimeType == "text/calendar") {
                                            email.hasCalendarInvite = true

                                            if (it.filename.isBlank())
                                                it.filename = "Invite.ics"
                                        }

                                        if(email.hasCalendarInvite == true || it.body.attachmentId != null) email.hasAttachments = true
                                        it.body.attachmentId?.let { id -> attachments.add(EmailAttachment(id, email.emailId, it.filename, it.mimeType)) }
                                    }
                                }
                                // Attachment rows are stored only for emails carrying a calendar
                                // invite, as the poller does.
                                if (email.hasCalendarInvite == true) emailAttachmentDao.insertAttachments(email.emailId, attachments)

                                // The email joins the page list only after its attachment rows are
                                // written.
                                emails.add(email)
                                // An email already read elsewhere has its notification cancelled.
                                // This page's EmailInfo rows are written only after the batch, so
                                // this clears only notification ids stored by an earlier fetch.
                                if(message.labelIds?.contains("UNREAD")?.not() == true) {
                                    clearEmailNotificationById(email.emailId)
                                }
                            }

                            // A failed message is logged and left out. The page still completes as
                            // Success with the remaining emails.
                            override fun onFailure(e: GoogleJsonError, responseHeaders: HttpHeaders) {
                                Timber.e("Email fetch failed: ${e.toPrettyString()}")
                            }
                        }

                        forEach {
                            // The field mask limits each response to what the callback reads: id,
                            // labels, snippet, headers, parts and internalDate.
                            val emailQuery = service.users().messages().get("me", it.id).setFields("id, labelIds, snippet, payload.headers, payload.parts, internalDate")
                            batch.queue(emailQuery.buildHttpRequest(), Message::class.java, GoogleJsonErrorContainer::class.java, messageCallback)
                        }

                        // Only the batch of message fetches is timed, not the list call before it.
                        val start = System.currentTimeMillis()
                        batch.execute()
                        val elapsed = System.currentTimeMillis() - start

                        // The event name separates the first page, loaded with no token, from
                        // later pages. The if-else is an expression, and its Event is tracked in
                        // also.
                        if (pageToken == null) {
                            Event("inbox_initial_load_time", EventType.System, EventImportance.Info, EventActivityLevel.Passive, null).apply {
                                params["Time"] = elapsed.toString()
                            }
                        } else {
                            Event("inbox_page_load_time", EventType.System, EventImportance.Info, EventActivityLevel.Passive, null).apply {
                                params["Time"] = elapsed.toString()
                            }
                        }.also {
                            Utils.trackEvent(it)
                        }
                    }

                    //Do not update the pageToken and do not add the items to the database if this email account is no longer selected
                    if(selectedAccountName == account.emailAddress) {
                        // Gmail sends no nextPageToken on the last page, so -1 is stored in its
                        // place. updatePageToken also writes only for the account saved as
                        // selected in preferences.
                        updatePageToken(labelId, messageResponse.nextPageToken ?: "-1", account)

                        // The EmailInfo rows are written before the emails they describe.
                        emailInfoDao.insertOrUpdate(emailInfos)
                        emailDao.insertOrUpdateList(emails, 100)

                        future.complete(InboxResult.Success(emails))
                    } else {
                        // For another account the page still succeeds, but it carries no emails
                        // and nothing is written.
                        future.complete(InboxResult.Success())
                    }
                } catch (ex: Exception) {
                    // Any exception, including the failed label assertion, authorization errors
                    // and I/O errors, is tracked as email_error and returned as NetworkError.
                    val event = Event("email_error", EventType.Error, EventImportance.Error, EventActivityLevel.Passive, "getEmailFromApi_gmail")

                    event.params["exception_message"] = ex.message.toString()
                    ex.localizedMessage?.let { event.params["exception"] = it }

                    Utils.trackEvent(event)
                    Timber.e("getFirstPageEmailsForLabelFromAPI(): " + ex.message)
                    future.complete(InboxResult.NetworkError(ex))
                }
            }

            AccountType.OUTLOOK -> {
                // A null helper leads to the ClientError at the end of this branch, and no Graph
                // call is made.
                val authenticationHelper = AuthenticationHelper.getInstance(app)?.get()

                if (authenticationHelper != null) {
                    // Create a graph client

                    var graphHelper = GraphHelper.getInstance(authenticationHelper)

                    Timber.d("JORDANTEST OUTLOOK 0")
                    // When the helper has an account selected and it is not this one, a token for
                    // this account is fetched silently and waited for before paging. With no
                    // account selected, the current helper is used as it is.
                    if (authenticationHelper.selectedAccount != null && authenticationHelper.selectedAccount?.id != account.microsoftAccountId) {
                        Timber.d("JORDANTEST OUTLOOK 1")
                        try {
                            // The assertion throws when the account has no Microsoft id. That is
                            // returned as NetworkError, the same as a failed token fetch.
                            authenticationHelper.reAcquireTokenSilently(account.microsoftAccountId!!).get()
                        } catch (ex: Exception) {
                            // A failed token refresh fails this page, as other network errors do.
                            return future.apply { complete(InboxResult.NetworkError(ex)) }
                        }
                        Timber.d("JORDANTEST OUTLOOK 2")
                        // After the switch, newInstance builds the Graph helper from the
                        // authentication helper that now holds this account's token, replacing the
                        // one obtained above.
                        graphHelper = GraphHelper.newInstance(authenticationHelper)
                        Timber.d("JORDANTEST OUTLOOK 3")
                    }

                    val address = account.emailAddress
                    // The EmailInfo list starts empty. It is passed to the page handler together
                    // with the account, this repository, the cache id, the blocked list, the page
                    // token, the future and the label.
                    val emailInfos = ArrayList<EmailInfo>()

                    try {
                        // This future is completed later, inside thenAccept (or with the
                        // request's failure), so the future returned from this method may still be
                        // pending for Outlook accounts; the inbox's pages wait for it.
                        // Only the first blocked address is passed to the query.
                        graphHelper.getEmailsAsync(label!!.labelId, maxResults ?: 10, blockedEmails?.get(0), pageToken)
                            .thenAccept(EmailPageHandler(address, account, this, labelId, blockedEmails, pageToken, emailInfos, future, label))
                            .exceptionally { future.complete(InboxResult.NetworkError(it)); null }
                    } catch (ex: Exception) {
                        // A synchronous failure, such as a null label or an exception while
                        // building the request, completes the page as ClientError instead of
                        // NetworkError.
                        future.complete(InboxResult.ClientError(message = "JORDANTEST OutLook API Issue: ${ex.message}"))
                    }
                } else {
                    future.complete(InboxResult.ClientError(message = "JORDANTEST Could not create AuthenticationHelper instance"))
                }
            }

            AccountType.YAHOO -> {
                val address = account.emailAddress

                val emails = ArrayList<Email>()
                val emailInfos = ArrayList<EmailInfo>()

                // store is declared outside the try so the finally block can close a connected
                // store on every exit path. It stays null when the failure comes before getStore.
                var store: IMAPStore? = null
                try {
                    // This call may refresh the stored token, and it throws when no token is
                    // stored for the address. The catch below reports that as ClientError.
                    val accessToken = getYahooToken(address)

                    // These calls change the JVM-wide system properties shared with every other
                    // Yahoo method here. Session.getDefaultInstance returns the process-wide
                    // default session built from that object.
                    val props = System.getProperties()
                    props.setProperty("mail.imap.auth.mechanisms", "XOAUTH2")
                    props.setProperty("mail.imap.ssl.enable", "true")
                    props.setProperty("mail.imap.auth.login.disable", "true")
                    props.setProperty("mail.imap.auth.plain.disable", "true")
                    // Protocol tracing is turned on, while the authentication exchange is left out
                    // of the trace.
                    props.setProperty("mail.debug", "true")
                    props.setProperty("mail.debug.auth", "false")

                    val session = Session.getDefaultInstance(props, null)
                    session.debug = true // Print protocol trace info

                    // The IMAP store comes from the shared session and is kept in store so finally
                    // can close it.
                    val inboxStore = session.getStore("imap") as IMAPStore
                    store = inboxStore

                    //Connect to Message Store using Xoauth2
                    inboxStore.connect(Hosts.host("imap.mail.yahoo.com"), Hosts.port(993), address, accessToken.accessToken)

                    // The provider label id is used as the IMAP folder name. A null label fails
                    // the assertion and ends as ClientError.
                    val inbox = inboxStore.getFolder(label!!.labelId) as IMAPFolder

                    // The folder is opened read-only, so the server EXAMINEs it and fetching
                    // bodies does not mark messages as seen.
                    inbox.open(Folder.READ_ONLY)

                    // IMAP message numbers run from 1 to messageCount, oldest to newest, so paging
                    // works down from the top.
                    var messageCount = inbox.messageCount

                    // Continue below the last email already loaded for this page token
                    if (!pageToken.isNullOrEmpty()) {
                        database.emailDao().getEmailByEmailIDOnce(pageToken)?.let {
                            // The page token is an emailId in the form "<folder>_<uid>" built in
                            // the loop below. The UID is mapped back to its message number, and 1 is
                            // subtracted so the next page starts just below that email. When the
                            // id is not in the database, paging restarts from the newest message.
                            messageCount = inbox.getMessageByUID(it.emailId.split("_")[1].toLong()).messageNumber - 1
                        }
                    }

                    // Picks the lowest message number of the page. With 250 messages and
                    // maxResults 10, first is 241 and messages 241 to 250 are read. A null
                    // maxResults also gives a window of 10. A folder with fewer messages than the
                    // window is clamped to start at 1.
                    var first = messageCount - (if (maxResults == null) { 10-1 } else { maxResults - 1 })
                    if (first < 1) first = 1
                    // The array is reversed so the newest message comes first. The last element is
                    // the oldest on the page, and its id becomes the next page token.
                    val messages = inbox.getMessages(first, messageCount).reversedArray()

                    // Prefetches the envelope, flags, content info, whole message and UID for the
                    // page in one request, instead of one round trip per property and message.
                    val fp = FetchProfile()
                    fp.add(FetchProfile.Item.ENVELOPE)
                    fp.add(FetchProfile.Item.FLAGS)
                    fp.add(FetchProfile.Item.CONTENT_INFO)
                    fp.add(IMAPFolder.FetchProfileItem.MESSAGE)
                    fp.add(UIDFolder.FetchProfileItem.UID)
                    // If prefetching runs out of memory the loop still runs, and JavaMail loads
                    // each message's data when it is first read.
                    try {
                        inbox.fetch(messages, fp)
                    } catch (_: OutOfMemoryError) {

                    }

                    for (message in messages) {
                        // Yahoo email ids have the form <lower-case folder>_<uid>: folder Inbox
                        // with UID 4821 gives inbox_4821. Paging, reply, forward, marking and
                        // deleting split the id on the underscore to recover the folder and the
                        // UID.
                        val messageUID = "${inbox.name.lowercase()}_${inbox.getUID(message)}"
                        // The Long labelId goes in the same constructor position as for Gmail, and
                        // the label's name and id are copied.
                        val email = Email(0, labelId, messageUID, labelName = label.name, labelId = label.labelId)
                        email.to = arrayOfAddress(message.getRecipients(javax.mail.Message.RecipientType.TO))
                        email.cc = arrayOfAddress(message.getRecipients(javax.mail.Message.RecipientType.CC))
                        email.bcc = arrayOfAddress(message.getRecipients(javax.mail.Message.RecipientType.BCC))

                        // Only the first From address is kept.
                        var from = message.from[0].toString()

                        // A From value that starts with a UTF-8 base64 encoded-word keeps only the
                        // encoded name. The 10-character prefix is cut, everything from a ?=
                        // followed by a space is dropped, and the rest is base64-decoded as UTF-8.
                        // In this case the address after the name is not kept.
                        if(from.startsWith("=?utf-8?b?", true)) {
                            from = from.substring(10)

                            from = from.substringBefore("?= ")
                            val decFrom = android.util.Base64.decode(from, android.util.Base64.DEFAULT)

                            from = decFrom.decodeToString()
                        } else if(from.startsWith("=?iso-8859-1?b?", true)) {
                            from = from.substring(15)

                            from = from.substringBefore("?= ")

                            val decFrom = android.util.Base64.decode(from, android.util.Base64.DEFAULT)

                            val iso88591Result = String(decFrom, Charset.forName("ISO-8859-1"))

                            val utf8Result = iso88591Result.toByteArray(Charset.forName("UTF-8")).decodeToString()

                            from = utf8Result
                        } else {
                            from = message.from[0].toString()
                        }

                        email.from = from

                        email.subject = message.subject
                        // timestamp takes the server's received date in milliseconds.
                        email.timestamp = message.receivedDate.time
                        email.account = address

                        YahooUtils.parseMessageBody(email, message as MimeMessage)

                        // read follows the IMAP SEEN flag.
                        emailInfos.add(EmailInfo(email.emailId, message.isSet(Flags.Flag.SEEN)))

                        // A failure while reading attachments does not keep the email from being listed
                        try {
                            // A single-part message is not a Multipart, so this cast throws and
                            // the email is listed without attachments.
                            val multiPart = message.content as Multipart

                            val emailAttachments = ArrayList<EmailAttachment>()
                            for (i in 0 until multiPart.count) {
                                val part = multiPart.getBodyPart(i)

                                // Parts without a file name, such as text and HTML bodies, are not
                                // counted as attachments.
                                if (part.fileName == null) continue

                                // Only the media type before the first semicolon is tested, so
                                // text/calendar; method=REQUEST counts as an invite.
                                if(multiPart.getBodyPart(i).contentType.split(";")[0].contains("calendar", true)) {
                                    email.hasCalendarInvite = true
                                }

                                email.hasAttachments = true
                                // IMAP parts carry no attachment id, so a random number becomes
                                // the row id. Yahoo downloads find the part by email id and file
                                // name instead.
                                val newName = Random().nextInt().toString()

                                emailAttachments.add(EmailAttachment(newName, email.emailId, part.fileName, part.contentType.split(";")[0]))
                            }

                            if(email.hasCalendarInvite == true) {
                                emailAttachmentDao.insertAttachments(email.emailId, emailAttachments)
                            }
                        } catch (_: Exception) {
                        }

                        // The email is added even when reading its parts failed.
                        emails.add(email)
                        // A seen message has its notification cancelled. As with Gmail, this
                        // page's EmailInfo rows are written only after the loop, so only ids
                        // stored by an earlier fetch are found.
                        if(message.isSet(Flags.Flag.SEEN))
                        {
                            clearEmailNotificationById(email.emailId)
                        }
                    }

                    // The folder is closed without expunging, since it was opened read-only.
                    inbox.close(false)
                } catch(e: AuthenticationFailedException) {
                    Timber.d("JORDANTEST yahoo:: there was an authentication error - ${e.message}")
                    // Rejected XOAUTH2 credentials complete the page as ClientError carrying the
                    // exception.
                    future.complete(InboxResult.ClientError(e = e))
                } catch (e: Exception) {
                    // Any other failure whose message mentions 400 is reported as an
                    // authentication failure.
                    if(e.message?.contains("400") == true) {
                        // A CompletableFuture keeps only its first completion, so this result wins
                        // over the complete calls after it, which then have no effect.
                        future.complete(InboxResult.ClientError(e = AuthenticationFailedException()))
                    }
                    Timber.d("JORDANTEST yahoo:: there was an error - ${e.message}")
                    future.complete(InboxResult.ClientError(e = e))
                } finally {
                    // The store is closed on success and after every caught failure.
                    store?.close()
                }

                // This block runs after errors too. The future then keeps the error result, but
                // any emails read before the failure, and the page token, are still written.
                if(address == account.emailAddress) {
                    // The next page token is the id of the oldest email on this page. For the
                    // window 241 to 250 it is the id of message 241, which the next call maps back
                    // to its message number so the next page starts at 240. An empty page stores
                    // -1.
                    updatePageToken(labelId, emails.lastOrNull()?.emailId ?: "-1", account)

                    emailInfoDao.insertOrUpdate(emailInfos)

                    try {
                        // A failed insert is only logged, and the page is still reported as
                        // Success.
                        emailDao.insertOrUpdateList(emails, 100)
                    } catch(e: Exception) {
                        Timber.d(e)
                    }

                    future.complete(InboxResult.Success(emails))
                } else {
                    future.complete(InboxResult.Success())
                }
            }

            else -> future.complete(InboxResult.ClientError(message = "No account selected"))
        }

        // For Outlook accounts this future may still be pending when it is returned.
        return future
    }

    /**
     * Copies a Gmail message's headers into the email and decodes its body from the payload parts.
     */
    private fun parseHeadersAndBody(email: Email, message: Message) {
        // Header names are matched without regard to case, and a repeated header keeps its last
        // value. getMessageBody's return value, which its other callers store as attachments, is
        // not used here.
        message.payload?.headers?.forEach { header ->
            when (header.name.lowercase()) {
                "subject" -> email.subject = header.value
                "from" -> email.from = header.value
                "to" -> email.to = header.value
                "cc" -> email.cc = header.value
                "bcc" -> email.bcc = header.value
                "message-id" -> email.headerMessageId = header.value
                "in-reply-to" -> email.headerInReplyTo = header.value
                "references" -> email.headerReferences = header.value
            }
        }
        GmailService.getMessageBody(email, message.payload?.parts)
    }

    /**
     * Exchanges a sign-in code for tokens. Any failure is wrapped as NetworkError, which
     * getYahooToken rethrows.
     */
    private suspend fun fetchYahooToken(code: String): InboxResult<YahooTokenResponse> {
        return try {
            val body = YahooTokenRequest(code = code).buildBody()
            InboxResult.Success(yahooService.requestToken(body = body))
        } catch (e: Exception) {
            InboxResult.NetworkError(e)
        }
    }

    /**
     * Trades the refresh token for a new access token. Failures are wrapped the same way.
     */
    private suspend fun refreshYahooToken(refreshToken: String?): InboxResult<YahooTokenResponse> {
        return try {
            val body = YahooTokenRefreshRequest(refreshToken = refreshToken).buildBody()
            InboxResult.Success(yahooService.requestTokenRefresh(body = body))
        } catch (e: Exception) {
            InboxResult.NetworkError(e)
        }
    }

    /**
     * Returns a usable Yahoo token for the address. With a code, a new token is always requested,
     * even when one is stored. Without a code, the stored token is returned, refreshed first when
     * it expires within a minute. With neither a code nor a stored token it throws
     * UnsupportedOperationException, and failed requests rethrow the wrapped exception.
     */
    suspend fun getYahooToken(email: String?, code: String? = null): YahooToken {
        yahooTokenMutex.withLock {
            // A null address never looks up a stored token, so only the code path can serve it.
            var token = email?.let { database.yahooTokenDao().get(it) }

            when {
                token == null && code == null -> {
                    throw UnsupportedOperationException("Cannot request a token without either a code or refresh token.")
                }

                code == null -> {
                    // The token is refreshed once it expires within the next minute or has expired.
                    // For example, at now = 1,000,000 ms the cutoff is 1,060,000, so a token
                    // expiring at 1,050,000 is refreshed.
                    if (token!!.expirationTime < Date().time + TimeUnit.MINUTES.toMillis(1L)) {
                        // The refreshed token keeps the stored id token and takes the given
                        // address, or an empty address when the address is null.
                        token = when (val result = refreshYahooToken(token.refreshToken)) {
                            is InboxResult.Success -> result.data?.toYahooToken(email ?: "", token.idToken)
                            is InboxResult.ClientError -> throw result.e!!
                            is InboxResult.ServerError -> throw result.e
                            is InboxResult.NetworkError -> throw result.e
                        }
                    }
                }

                else -> {
                    // A token obtained from a code is built with the given address, or an empty
                    // one when the address is null.
                    token = when (val result = fetchYahooToken(code)) {
                        is InboxResult.Success -> result.data?.toYahooToken(email ?: "")
                        is InboxResult.ClientError -> throw result.e!!
                        is InboxResult.ServerError -> throw result.e
                        is InboxResult.NetworkError -> throw result.e
                    }
                }
            }

            // A token with a blank address is returned but not saved; getYahooUser saves it once
            // the profile supplies the address.
            if (token!!.emailAddress.isNotBlank()) {
                saveYahooToken(token)
            }

            // withLock releases the mutex when this return leaves the block.
            return token
        }
    }

    /**
     * The first token of an address is inserted, later ones replace it.
     */
    private fun saveYahooToken(token: YahooToken) {
        // getYahooToken calls this while holding its mutex, while getYahooUser calls it after the
        // lock has been released.
        if (database.yahooTokenDao().get(token.emailAddress) == null) {
            database.yahooTokenDao().insert(token)
        } else {
            database.yahooTokenDao().update(token)
        }
    }

    /**
     * Inserts a cache row with the given id and returns a new EmailCache carrying the same id, not
     * the inserted object.
     */
    fun createCacheWithID(id: Long): EmailCache {
        database.emailCacheDao().insert(EmailCache(id))
        return EmailCache().apply { this.id = id }
    }

    fun clearCache(id: Long) {
        database.emailDao().clearCache(id)
    }

    fun clearEmailsByAccount(account: String) {
        database.emailDao().clearEmailsByAccount(account)
    }

    fun deleteCache(cache: EmailCache) {
        database.emailCacheDao().delete(cache)
    }

    /**
     * Writes the page token only for the account stored under the accountName preference, so
     * tokens for any other account are dropped. A null token clears the stored one.
     */
    fun updatePageToken(id: Long, pageToken: String?, account: EmailAccount) {
        val selectedAccount = PreferenceManager.getDefaultSharedPreferences(app).getString("accountName", null)

        if (account.emailAddress == selectedAccount) {

            database.emailCacheDao().updatePageToken(id, pageToken)
        }
    }

    /**
     * Reads the token last stored for the cache row by updatePageToken or clearPageToken.
     */
    fun getPageToken(id: Long): String? {
        return database.emailCacheDao().getPageToken(id)
    }

    /**
     * Builds the Retrofit call's request without executing it, so only the URL with its query
     * parameters is produced.
     */
    fun buildYahooSignInUrl(): String {
        val request = yahooService.requestAuth().request()
        return request.url.toString()
    }

    /**
     * Runs on the IO dispatcher. It gets a token, exchanging the code when one is given, reads the
     * Yahoo profile with it, stores the account from the profile, and then saves the token under
     * the profile's address. The token must come first because the profile call needs the bearer
     * header. Any failure along the way is returned as NetworkError.
     */
    suspend fun getYahooUser(email: String?, code: String?): InboxResult<YahooUserResponse> = withContext(Dispatchers.IO) {
        try {
            val token = getYahooToken(email, code)

            val bearer = "Bearer ${token.accessToken}"
            val user = yahooService.getUser(bearer)
            insertEmailAccount(EmailAccount(user.email, AccountType.YAHOO, user.name, user.picture))
            saveYahooToken(token.apply { emailAddress = user.email })

            InboxResult.Success(user)
        } catch (e: Exception) {
            InboxResult.NetworkError(e)
        }
    }

    /**
     * Reads the stored token directly, with no refresh and without the mutex.
     */
    private suspend fun getYahooTokenFromDB(account: EmailAccount): YahooToken? =
        database.yahooTokenDao().get(account.emailAddress)

    /**
     * Resolves the name inside the attachments folder and rejects names that resolve outside it.
     * In a folder /data/files/email_attachments, invite.ics resolves inside and passes, while
     * ../prefs.xml resolves to /data/files/prefs.xml and throws IllegalArgumentException. The
     * trailing separator in dirPath stops a sibling folder such as email_attachments2 from passing
     * the prefix test.
     */
    private fun attachmentFile(attachmentsDir: File, filename: String): File {
        val file = File(attachmentsDir, filename)
        val dirPath = attachmentsDir.canonicalPath + File.separator
        if (!file.canonicalPath.startsWith(dirPath)) {
            throw IllegalArgumentException("Invalid attachment filename")
        }
        return file
    }

    fun getEmailAttachments(emailId: String): Flow<List<EmailAttachment>> {
        return emailAttachmentDao.getAttachmentsForEmail(emailId)
    }

    /**
     * Reads the attachment rows a single time, where getEmailAttachments returns them as a Flow.
     */
    fun getEmailAttachmentsOnce(emailId: String): List<EmailAttachment> {
        return emailAttachmentDao.getAttachmentsForEmailOnce(emailId)
    }

    fun insertEmailAccount(emailAccount: EmailAccount) {
        database.emailAccountDao().insert(emailAccount)

    }

    fun getEmailAccount(emailAddress: String): EmailAccount? = database.emailAccountDao().getEmailAccount(emailAddress)

    suspend fun getEmailAccountSync(emailAddress: String): EmailAccount? = database.emailAccountDao().getEmailAccountSync(emailAddress)

    suspend fun getUserLabel(emailAddress: String, name: String): UserLabel? {
        return database.userLabelDao().getLabelForAcountAndName(emailAddress, name)
    }

    fun getEmailAccounts() = database.emailAccountDao().getEmailAccounts()

    /**
     * Downloads a calendar attachment into the email_attachments folder, parses it with Biweekly,
     * and returns the parsed calendars with a view intent for the file. Download and parse errors
     * are tracked and give an empty list, but the intent is still returned. An invalid file name
     * throws from attachmentFile, which runs before the try.
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun downloadCalendarAttachment(account: EmailAccount, attachment: EmailAttachment): Pair<List<ICalendar>, Intent> {
        var parsedAttachment = emptyList<ICalendar>()
        // The result of mkdir is not checked; a folder that already exists is fine.
        val attachmentsDir = File(app.filesDir, "email_attachments").also { it.mkdir() }
        val savedAttachment = attachmentFile(attachmentsDir, attachment.filename)
        // The authority must match a FileProvider declared for the app, and the file must lie in
        // one of its configured paths, or getUriForFile throws.
        val savedAttachmentUri = FileProvider.getUriForFile(app, "com.veldaren.rocketl.emailfileprovider", savedAttachment)
        // The intent grants read access to the content URI so the viewing app can open the file.
        val savedAttachmentIntent = Intent().apply {
            action = Intent.ACTION_VIEW
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(savedAttachmentUri, attachment.mimeType)
        }
        try {
            var byteArray: ByteArray? = null
            when (account.type) {
                AccountType.GMAIL -> {
                    try {
                        val gmailService = GmailService.getGmailService(GmailService.getGmailCredentials(account))
                        // Gmail attachments are fetched by message id and attachment id, and their
                        // data arrives base64url-encoded.
                        val attachmentPart = gmailService.users().messages().attachments().get("me", attachment.emailId, attachment.id).execute()
                        byteArray = GmailService.base64UrlDecode(attachmentPart.data)
                        Timber.d(attachment.mimeType)
                        Timber.d(byteArray.toString())
                    }
                    catch (e: OutOfMemoryError){
                        // Running out of memory shows a toast and leaves the bytes null.
                        Toast.makeText(LauncherApp.application.applicationContext, LauncherApp.application.applicationContext.getString(R.string.not_enough_memory_to_download_attachment), Toast.LENGTH_SHORT).show()
                    }
                }
                // For Outlook, get() waits for the Graph request, so the callback has assigned the
                // bytes before it returns. No account switch is made first, unlike
                // downloadAttachment.
                AccountType.OUTLOOK -> AuthenticationHelper.getInstance(app)?.get()?.let {
                    val graphClient = GraphHelper.getInstance(it)
                    try {
                        graphClient.getOutlookAttachmentById(attachment.emailId, attachment.id).thenAccept { retrievedAttachment ->
                            byteArray = (retrievedAttachment as FileAttachment).contentBytes
                        }.get()
                    }
                    catch (e: Exception) {
                        Timber.d("Outlook API issue when downloading attachment")
                    }
                }
                AccountType.YAHOO -> {
                    // Yahoo attachments are found by account, email id and file name.
                    byteArray = YahooUtils.getAttachmentById(LauncherApp.application, account.emailAddress, attachment.emailId, attachment.filename)
                }
            }
            //the file writing is done here instead of several times in the functions above
            Timber.d("JORDANTEST WRITING ATTACHMENT BYTES")
            // With no bytes the file is not rewritten. The parse below then reads whatever file
            // already has this name, or fails and gives the empty list.
            byteArray?.let {
                val fos = FileOutputStream(savedAttachment)
                fos.write(it)
                fos.close()
            }

            // Biweekly returns every calendar found in the file.
            parsedAttachment = Biweekly.parse(savedAttachment).all()

        } catch (e: Exception) {
            Event("email_error", EventType.Error, EventImportance.Error, EventActivityLevel.Passive, "download attachment").also {
                it.params["exception_message"] = e.message.toString()
                e.localizedMessage?.let { message -> it.params["exception"] = message }
                Utils.trackEvent(it)
            }
            Timber.d("EmailBody: error occurred - ${e.message}")
        }
        return Pair(parsedAttachment, savedAttachmentIntent)
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    @SuppressLint("WrongThread")
    suspend fun downloadAttachment(account: EmailAccount, attachment: EmailAttachment): CompletableFuture<Intent?> {
        val downloadResult = CompletableFuture<Intent?>()

        val attachmentsDir = File(app.filesDir, "email_attachments").also { it.mkdir() }
        val savedAttachment = attachmentFile(attachmentsDir, attachment.filename)
        val savedAttachmentUri = FileProvider.getUriForFile(app, "com.veldaren.rocketl.emailfileprovider", savedAttachment)
        val savedAttachmentIntent = Intent().apply {
            action = Intent.ACTION_VIEW
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(savedAttachmentUri, attachment.mimeType)
        }
        try {
            var byteArray: ByteArray? = null
            when (account.type) {
                AccountType.GMAIL -> {
                    try {
                        val gmailService = GmailService.getGmailService(GmailService.getGmailCredentials(account))
                        val attachmentPart = gmailService.users().messages().attachments().get("me", attachment.emailId, attachment.id).execute()
                        byteArray = GmailService.base64UrlDecode(attachmentPart.data)

                        // The bytes are written and the stream closed before the future completes,
                        // so the file is fully written when the caller receives the intent.
                        savedAttachment!!.outputStream().run {
                            byteArray!!.let {
                                write(it)
                                close()
                            }
                        }
                        downloadResult.complete(savedAttachmentIntent)
                    }
                    catch (e: OutOfMemoryError){
                        Toast.makeText(LauncherApp.application.applicationContext, LauncherApp.application.applicationContext.getString(R.string.not_enough_memory_to_download_attachment), Toast.LENGTH_SHORT).show()
                        // Cancelling is how the failure reaches the caller; the toast only informs
                        // the user.
                        downloadResult.cancel(true)
                    }
                }
                AccountType.OUTLOOK -> AuthenticationHelper.getInstance(app)?.get()?.let {
                    // a null selected account id still goes through the comparison below
                    it.selectedAccount?.id.let { accountId ->
                        if (accountId != account.microsoftAccountId) {
                            // When another account is selected, a token for this account is
                            // reacquired, and the attachment is fetched in the reacquisition
                            // callback. A failed Graph request or a failed reacquisition cancels
                            // the download, and an account with no Microsoft id is cancelled at
                            // once.
                            account.microsoftAccountId?.let { microsoftAccountId ->
                                val reAcquireTokenSilently = it.reAcquireTokenSilently(microsoftAccountId)
                                reAcquireTokenSilently.thenAccept { _ ->
                                    val graphClient = GraphHelper.getInstance(it)
                                    try {
                                        graphClient.getOutlookAttachmentById(attachment.emailId, attachment.id).thenAccept { retrievedAttachment ->
                                            byteArray = (retrievedAttachment as FileAttachment).contentBytes
                                            savedAttachment!!.outputStream().run {
                                                byteArray?.let {
                                                    write(it)
                                                    close()
                                                    downloadResult.complete(savedAttachmentIntent)
                                                }
                                            }
                                        }.exceptionally { downloadResult.cancel(true); null }
                                    }
                                    catch (e: Exception) {
                                        Timber.d("Outlook API issue when downloading attachment")
                                        downloadResult.cancel(true)
                                    }
                                }.exceptionally { downloadResult.cancel(true); null }
                            } ?: downloadResult.cancel(true)
                        }
                        else {
                            // When this account is already selected, the attachment is fetched
                            // directly with the current helper.
                            val graphClient = GraphHelper.getInstance(it)
                            try {Timber.d("GETTING IT")
                                graphClient.getOutlookAttachmentById(attachment.emailId, attachment.id).thenAccept { retrievedAttachment ->
                                    byteArray = (retrievedAttachment as FileAttachment).contentBytes
                                    savedAttachment.outputStream().run {
                                        byteArray?.let {
                                            write(it)
                                            close()
                                            downloadResult.complete(savedAttachmentIntent)
                                        }
                                    }
                                }.exceptionally { downloadResult.cancel(true); null }
                            }
                            catch (e: Exception) {
                                Timber.d("Outlook API issue when downloading attachment")
                                downloadResult.cancel(true)
                            }
                        }
                    }
                }
                AccountType.YAHOO -> {
                    // A null result from YahooUtils makes the assertion throw, and the outer catch
                    // cancels the future.
                    byteArray = YahooUtils.getAttachmentById(LauncherApp.application, account.emailAddress, attachment.emailId, attachment.filename)
                    savedAttachment!!.outputStream().run {
                        byteArray!!.let {
                            write(it)
                            close()
                        }
                    }
                    downloadResult.complete(savedAttachmentIntent)
                }
            }



        } catch (e: Exception) {
            // This catch handles what the branches throw synchronously, such as a failed Gmail
            // request or null Yahoo bytes. Errors inside Outlook callbacks are handled by their
            // own exceptionally handlers.
            Event("email_error", EventType.Error, EventImportance.Error, EventActivityLevel.Passive, "download attachment").also {
                it.params["exception_message"] = e.message.toString()
                e.localizedMessage?.let { message -> it.params["exception"] = message }
                Utils.trackEvent(it)
            }
            Timber.d("EmailBody: error occurred - ${e.message}")
            downloadResult.cancel(true)
        }
        return downloadResult
    }

    /**
     * Makes a minimal authenticated call, listing one inbox message, so the Gmail credential
     * obtains or checks its token. A failure is returned inside ClientError so the caller receives
     * the exception itself.
     */
    fun triggerGMailOAuth(emailAccount: EmailAccount): InboxResult<Unit> {
        return try {
            val gmailCredentials = GmailService.getGmailCredentials(emailAccount)
            val gmailService = GmailService.getGmailService(gmailCredentials)
            gmailService.users().messages().list("me").setLabelIds(listOf("INBOX")).setMaxResults(1L).execute()
            InboxResult.Success()
        } catch (e: Exception) {
            Timber.d(e.toString())
            InboxResult.ClientError(e)
        }
    }

    /**
     * Sends a new email through the account's provider. Yahoo mail is built with JavaMail and sent
     * over SMTP with XOAUTH2. Gmail mail is composed by EmailComposerUtil and sent through the
     * API, with an optional read-receipt pixel. Outlook mail is handed to GraphHelper together
     * with the receipt flag.
     */
    suspend fun sendEmail(
        account: EmailAccount, to: Array<String>, cc: Array<String>?,
        bcc: Array<String>?, from: String, subject: String, body: String,
        attachments: List<Attachment?>?, requestReadReceipt: Boolean? = false, context: Context? = null
    ): InboxResult<Unit> {
        return when (account.type) {
            AccountType.YAHOO -> {
                try {

                    // The token is looked up by the from address, not by account.emailAddress.
                    val yahooToken = getYahooToken(from)

                    val props = System.getProperties()
                    props.setProperty("mail.smtp.auth.mechanisms", "XOAUTH2")
                    props.setProperty("mail.smtp.auth.xoauth2.disable", "false")
                    props.setProperty("mail.smtp.auth.login.disable", "true")
                    props.setProperty("mail.smtp.auth.plain.disable", "true")
                    props.setProperty("mail.smtp.ssl.enable", "true")
                    // This is the marker for yahoo
                    props.setProperty("mail.smtp.yahoo.guid", "YAHOO_PARTNER_GUID")
                    props.setProperty("mail.debug", "true");
                    // Keep the OAuth token out of the debug output
                    props.setProperty("mail.debug.auth", "false");

                    val session = Session.getDefaultInstance(props, null)
                    session.debug = true
                    val mimeMessage: MimeMessage = MimeMessage(session)

                    mimeMessage.setFrom(from)
                    // To get the array of addresses
                    for (toAddress in to) {
                        // Each address is parsed by InternetAddress, which throws on a malformed
                        // address. The catch below returns that as NetworkError.
                        mimeMessage.addRecipient(
                            javax.mail.Message.RecipientType.TO,
                            InternetAddress(toAddress)
                        )
                    }
                    cc?.let {
                        for (toCc in cc) {
                            mimeMessage.addRecipient(
                                javax.mail.Message.RecipientType.CC,
                                InternetAddress(toCc)
                            )
                        }
                    }
                    bcc?.let {
                        for (toBcc in bcc) {
                            mimeMessage.addRecipient(
                                javax.mail.Message.RecipientType.BCC,
                                InternetAddress(toBcc)
                            )
                        }
                    }
                    mimeMessage.setSubject(subject)

                    // We need a multipart/mixed message because there is a file attached.
                    var messageBodyPart: MimeBodyPart

                    val multipart = MimeMultipart()

                    attachments?.let { files ->
                        for (i in files.indices) {
                            // Entries that are null or have no file are skipped.
                            val attachment = files[i]?.file

                            attachment?.let {
                                // Part two is the attachment
                                messageBodyPart = MimeBodyPart()
                                val uri = files[i]!!.uri
                                // This holds the MIME type string returned by getMimeType, such as
                                // image/png.
                                val extension = EmailComposerUtil.getMimeType(uri, context)

                                // attachFile reads the file and sets the part's file name from it;
                                // the checks below may replace that name.
                                messageBodyPart.attachFile(attachment)

                                // Here we find the extension to set the content type appropriately
                                if (attachment.name.contains(".") && attachment.name.substring(
                                        attachment.name.indexOf("."),
                                        attachment.name.length
                                    ).length > 1
                                ) {
                                    // A name keeps its own extension when its text from the first
                                    // dot onward is longer than the dot itself, as report.pdf
                                    // gives .pdf.
                                    messageBodyPart.fileName = attachment.name
                                } else {
                                    // Otherwise an extension is made from the MIME type. notes
                                    // with text/plain becomes notes.txt, and clip with
                                    // video/x-matroska becomes clip.mkv. photo. with image/png
                                    // becomes photo.png once removeSuffix drops the trailing dot.
                                    // When the MIME type is null or has no slash, the name set by
                                    // attachFile stays.
                                    val mimetype =
                                        extension?.split("/")
                                    if (mimetype?.size ?: 0 > 1){
                                        if (mimetype!![0] == "video" && mimetype[1] == "x-matroska") {
                                            messageBodyPart.fileName = attachment.name.removeSuffix(".") + ".mkv"
                                        } else if (mimetype[0] == "text" && mimetype[1] == "plain") {
                                            messageBodyPart.fileName = attachment.name.removeSuffix(".") + ".txt"
                                        } else {
                                            messageBodyPart.fileName = attachment.name.removeSuffix(".") + "." + mimetype!![1]
                                        }
                                    }
                                }

                                // Content-Type is set from the MIME type string, not derived from
                                // the file.
                                messageBodyPart.setHeader("Content-Type", extension)

                                // Add the attachment part
                                multipart.addBodyPart(messageBodyPart)
                            }
                        }
                    }

                    // Create a new MimeBodyPart object and set the body, and attach it to the multipart
                    val bodyPart = MimeBodyPart()
                    // The text body is added after the attachments, so it is the last part of the
                    // multipart.
                    bodyPart.setText(body)
                    multipart.addBodyPart(bodyPart)

                    mimeMessage.setContent(multipart)

                    // The transport is built directly from the session, with no URL name.
                    val smtpProtocol = SMTPTransport(session, null)

                    val mail_host = Hosts.host("smtp.mail.yahoo.com")
                    val mailPort = Hosts.port(465)

                    try {
                        smtpProtocol.connect(
                            mail_host,
                            mailPort,
                            from,
                            yahooToken.accessToken
                        )
                        // allRecipients combines the To, Cc and Bcc addresses set above.
                        smtpProtocol.sendMessage(mimeMessage, mimeMessage.allRecipients)
                    } finally {
                        // The transport is closed in finally, so a failed connect or send still
                        // closes the connection.
                        smtpProtocol.close()
                    }


                } catch (e: Exception) {
                    Timber.d("yahoo:: there was an error - $e")
                    return NetworkError(e)
                }
                // This is reached only when connect and send completed without throwing.
                Success()
            }
            AccountType.GMAIL -> {
                Timber.d("Email: preparing to send Gmail email")
                try {
                    // A read receipt first asks the cloud function for a pixel id. A server or
                    // network failure returns that error and nothing is sent. Any other
                    // non-success result leaves the id null, and the pixel tag is still appended.
                    var readReceiptPixelId: String? = null
                    var emailBody = body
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
                            // The pixel is a hidden image appended after the body text.
                            val readReceiptTag = "<img src=\"$readReceiptUri\" style=\"display:none\"/>"
                            emailBody = "$body$readReceiptTag"
                        }
                    }
                    // Without attachments the simpler composer is used; with attachments, they and
                    // the context go to createEmailWithAttachment.
                    val mimeMessage = when (attachments.isNullOrEmpty()) {
                        true -> EmailComposerUtil.createNewEmail(to, cc, bcc, from, subject, emailBody)
                        else -> EmailComposerUtil.createEmailWithAttachment(to, cc, bcc, from, subject, emailBody, attachments, context)
                    }
                    //*** Obtain a Gmail service instance ***
                    val credentials = GmailService.getGmailCredentials(account)
                    val mService = GmailService.getGmailService(credentials)

                    //*** Send an email ***
                    val message = EmailComposerUtil.createMessageWithEmail(mimeMessage)
                    // A null converted message returns ClientError without sending.
                    message?.let {
                        val result = mService.users().messages().send("me", message).execute()
                        // The pixel row ties the pixel id to Gmail's id for the sent message, the
                        // first To address and the subject, so updateReadReceipt can name the
                        // recipient later.
                        readReceiptPixelId?.let { pixelId ->
                            database.emailPixelDao().insert(EmailPixel(pixelId, result.id, false, to[0], subject))
                        }
                        return Success()
                    }
                    ClientError()
                } catch (e: Exception) {
                    val event = Event(
                        "email_error",
                        EventType.Error,
                        EventImportance.Error,
                        EventActivityLevel.Passive,
                        "sendEmail"
                    )
                    event.params["exception_message"] = e.message.toString()
                    e.localizedMessage?.let { event.params["exception"] = it }
                    Utils.trackEvent(event)
                    NetworkError(e)
                }
            }
            AccountType.OUTLOOK -> {
                try {
                    val authenticationHelper = AuthenticationHelper.getInstance(app)?.get()
                        ?: return ClientError(message = "Could not create AuthenticationHelper instance")
                    // A different selected account is not switched here; unlike getEmails, the
                    // send is refused.
                    if (authenticationHelper.selectedAccount?.id != account.microsoftAccountId) {
                        // should never happen, because we checked outside
                        return ClientError(message = "account not match, should never happen, because we checked outside")
                    }

                    val graphHelper = GraphHelper.getInstance(authenticationHelper)
                    try {
                        // The given context is used when present, otherwise the application.
                        graphHelper.sendEmail(context ?: app, to, cc, bcc, from, subject, body, attachments, requestReadReceipt)
                        Success()
                    } catch (exception: Exception) {
                        Timber.d("An error occurred: ${exception.message}")
                        // Failures raised by GraphHelper become ServerError. Failures before it
                        // reach the outer catch, are tracked and become NetworkError.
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

    /**
     * Replies to an existing email through its provider. For Yahoo, the original is loaded over
     * IMAP and answered with JavaMail's reply, which sets the recipients and threading headers
     * itself. For Gmail, the threading headers come from the stored copy of the original. For
     * Outlook, the reply goes to GraphHelper with the first destination address.
     */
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
                    // getYahooToken throws when there is no token, and the catch below handles it.
                    val yahooToken = getYahooToken(fromEmailName)
                    // These Properties are the shared JVM system properties, so the IMAP and SMTP
                    // keys set here stay set for the other Yahoo methods.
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

                    val session: Session = Session.getDefaultInstance(props, null)
                    session.setDebug(true)

                    emailStore = session.getStore("imap") as IMAPStore

                    emailStore.connect(
                        Hosts.host("imap.mail.yahoo.com"), Hosts.port(993),
                        fromEmailName, yahooToken.accessToken
                    )

                    // the id has the form "<folder>_<uid>"
                    val msgIdSplit = replyToEmailId.split("_")
                    // The folder name and UID come from the id: inbox_4821 gives folder inbox and
                    // UID 4821.
                    val folderName = msgIdSplit[0]
                    val emailFolder = emailStore.getFolder(folderName)
                    // Read-only access is enough, because the original is only read.
                    emailFolder.open(Folder.READ_ONLY)
                    val imapFolder = emailFolder as IMAPFolder
                    val uid = msgIdSplit[1].toLong()

                    val messageParsed: javax.mail.Message? = imapFolder.getMessageByUID(uid)
                    // reply(false) answers only the sender, not every recipient. JavaMail fills in
                    // the new message's Re: subject, In-Reply-To and References.
                    val replyMsg = messageParsed?.reply(false) as MimeMessage?
                    replyMsg?.setFrom(fromEmailName)

                    val mimeMultipart = MimeMultipart()
                    if (!attachments.isNullOrEmpty()) {
                        attachments.forEach {
                            val file = it?.file
                            if (file != null) {
                                val attachmentBody = MimeBodyPart()
                                val mimeType = EmailComposerUtil.getMimeType(it!!.uri, context)
                                attachmentBody.attachFile(file)
                                // mutableFileName stays null until the file's own name is kept.
                                // While it is null or empty, the MIME type chooses the extension.
                                var mutableFileName: String? = null

                                //check if the filename contain the file extension
                                file.name.takeIf { name ->
                                    name.contains(".")
                                }?.let { name ->
                                    val fileExtension =
                                        name.substring(name.indexOf("."), file.name.length)
                                    // report.pdf yields .pdf, longer than one character, so the
                                    // name is kept. report. yields only the dot and falls through
                                    // to the MIME type.
                                    if (fileExtension.length > 1) {
                                        attachmentBody.fileName = file.name
                                        mutableFileName = file.name
                                    }
                                }

                                if (mutableFileName.isNullOrEmpty()) {
                                    val split = mimeType?.split("/")
                                    if (!split.isNullOrEmpty() && split.size > 1) {
                                        // notes with text/plain becomes notes.txt, and clip with
                                        // video/x-matroska becomes clip.mkv. Other types take
                                        // their subtype, so photo with image/jpeg becomes
                                        // photo.jpeg.
                                        if (split[0] == "video" && split[1] == "x-matroska") {
                                            attachmentBody.fileName =
                                                file.name.removeSuffix(".") + ".mkv"
                                        } else if (split[0] == "text" && split[1] == "plain") {
                                            attachmentBody.fileName = file.name.removeSuffix(".") + ".txt"
                                        } else {
                                            attachmentBody.fileName = file.name.removeSuffix(".") + "." + split[1]
                                        }
                                    }
                                }

                                attachmentBody.setHeader("Content-Type", mimeType)
                                mimeMultipart.addBodyPart(attachmentBody)
                            }
                        }
                    }
                    // The reply text goes in as a plain text part after any attachments.
                    val mimeBody = MimeBodyPart().apply { setText(body) }
                    mimeMultipart.addBodyPart(mimeBody)
                    replyMsg?.setContent(mimeMultipart)

                    val smtpTransport = SMTPTransport(session, null)
                    try {
                        smtpTransport.connect(
                            Hosts.host("smtp.mail.yahoo.com"),
                            Hosts.port(465),
                            fromEmailName, yahooToken.accessToken
                        )
                        // The message is sent to the recipients that reply() set.
                        smtpTransport.sendMessage(replyMsg, replyMsg?.allRecipients)
                    } finally {
                        smtpTransport.close()
                    }

                } catch (exc: Exception) {
                    Timber.d("yahoo:: there was an error - ${exc.localizedMessage}")
                    return InboxResult.NetworkError(exc)
                } finally {
                    emailStore?.close()//DO NOT LEAK RESOURCES
                }
                return InboxResult.Success()

            }

            AccountType.GMAIL -> {
                // The stored copy of the original supplies Message-ID, In-Reply-To and References;
                // when there is no stored copy, these are passed as null.
                val replyEmail = database.emailDao().getEmailByEmailIDOnce(replyToEmailId)
                val re = LauncherApp.application.applicationContext.getString(R.string.re)
                // Re is prefixed unless the subject's first four characters already equal the
                // resource text plus colon and space. With the resource Re, Lunch becomes Re:
                // Lunch, Re: Lunch stays as it is, and Hi, shorter than four characters, becomes
                // Re: Hi.
                val xSubject = if ((subject.length < 4) || (subject.substring(0, 4) != re + ": ")) {
                    String.format("$re: %s", subject)
                } else {
                    subject
                }
                return try {
                    var pixelID: String? = null
                    var modifiedBody: String? = null
                    // The receipt flow is the same as in sendEmail: server and network failures
                    // return without sending, and any other non-success result leaves pixelID
                    // null.
                    if (requestReadReceipt == true) {
                        Utils.trackEvent(Event("send_with_read_receipt", EventType.System, EventImportance.Info, EventActivityLevel.Active, null))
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
                        // Without a receipt, modifiedBody stays null and the plain body is used
                        // below.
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
                        val message = service.users().messages().send("me", msg).execute()
                        if(pixelID != null) {
                            // The pixel row stores the subject as given, not the prefixed one,
                            // together with the first destination address.
                            val emailPixel = EmailPixel(pixelID, message.id, false, emailDest[0], subject)
                            database.emailPixelDao().insert(emailPixel)
                        }
                        InboxResult.Success()
                    } else {
                        // A null converted message gives ClientError.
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
                    InboxResult.NetworkError(e = exc)
                }
            }

            AccountType.OUTLOOK -> {
                return try {
                    val authHelper = AuthenticationHelper.getInstance(app)?.get()

                    if (authHelper == null) {
                        return InboxResult.ClientError(message = "Could not create AuthenticationHelper instance")
                    }

                    // A different selected account is refused, not switched.
                    if(authHelper.selectedAccount?.id != account.microsoftAccountId) {
                        return InboxResult.ClientError(message = "account not match, should never happen, because we checked outside")
                    }

                    val graphHelper =
                        GraphHelper.getInstance(authHelper)
                    try {
                        // Only the first destination address is passed to Graph.
                        graphHelper.replyToEmail(context,
                            replyToEmailId, fromEmailName, emailDest[0], body, attachments, requestReadReceipt
                        )
                        InboxResult.Success()
                    } catch (exc: Exception) {
                        Timber.d("An error occurred: ${exc.message}")
                        InboxResult.ServerError(e = exc)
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
                    InboxResult.NetworkError(e = exc)
                }
            }

        }
    }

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
        // HTML separator placed between the new text and the quoted original in the Gmail branch.
        // The Yahoo branch builds its own separator from the same string.
        val bodyPrefix =
            "<br><br><b>" + context.getString(R.string.forward_message) + "</b><br><br>"

        when (account.type) {
            AccountType.GMAIL -> {
                // The stored copy supplies the quoted body and threading headers; without it, the
                // quoted body is empty.
                val email = database.emailDao().getEmailByEmailIDOnce(emailId)

                // Fwd is prefixed unless the subject already starts with the resource text plus
                // colon and space, ignoring case. With the resource Fwd, Plan becomes Fwd: Plan
                // and fwd: Plan stays as it is.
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

                    if (addReadReceipt == true) {
                        Utils.trackEvent(
                            Event(
                                eventType = EventType.System,
                                eventName = "send_with_read_receipt",
                                eventImportance = EventImportance.Info,
                                eventActivityLevel = EventActivityLevel.Active,
                                eventSource = null
                            )
                        )

                        // Server and network failures of the pixel request return without sending;
                        // any other non-success result leaves pixelId null.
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

                        // The body order is: new text, hidden pixel, separator, then the original
                        // body.
                        emailBody =
                            body + newBodyWithTracker + bodyPrefix + (email?.body ?: "")
                    }

                    // With attachments, the message also carries the original's In-Reply-To and
                    // References; without them, only its Message-ID is passed. Without a receipt,
                    // the body is the same text minus the pixel.
                    val emailMessage = if (attachments.isNotEmpty()) {
                        EmailComposerUtil.createEmailWithAttachment(
                            to = toAddresses,
                            cc = null,
                            bcc = null,
                            from = userEmail,
                            subject = emailSubject,
                            bodyText = emailBody ?: (body + bodyPrefix + (email?.body ?: "")),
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
                            bodyText = emailBody ?: (body + bodyPrefix + (email?.body ?: "")),
                            messageID = email?.headerMessageId
                        )
                    }

                    val emailService = GmailService.getGmailService(
                        GmailService.getGmailCredentials(account)
                    )

                    EmailComposerUtil.createMessageWithEmail(emailMessage)?.let { message ->
                        val sentEmail =
                            emailService.users().messages().send("me", message).execute()

                        //Add pixel
                        if (pixelId != null) {
                            // As in the other Gmail sends, the pixel row records the sent message
                            // id, the first recipient and the given subject.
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
                    // A null converted message gives ClientError.
                    return InboxResult.ClientError()
                } catch (e: Exception) {
                    val event = Event(
                        eventName = "email_error",
                        eventType = EventType.Error,
                        eventImportance = EventImportance.Error,
                        eventActivityLevel = EventActivityLevel.Passive,
                        eventSource = "forwardEmail"
                    )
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

                    // A different selected account is refused, not switched.
                    val outlookId = authHelper.selectedAccount?.id
                    if (outlookId != account.microsoftAccountId) return InboxResult.ClientError(
                        message =
                        "account not match, should never happen, because we checked outside"
                    )

                    val graphClient = GraphHelper.getInstance(authHelper)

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
                        // A Graph failure is returned as ServerError; earlier failures reach the
                        // outer catch and become NetworkError.
                        InboxResult.ServerError(e)
                    }
                } catch (e: Exception) {
                    val event = Event(
                        eventName = "email_error",
                        eventType = EventType.Error,
                        eventImportance = EventImportance.Error,
                        eventActivityLevel = EventActivityLevel.Passive,
                        eventSource = "sendEmail"
                    )
                    event.params["exception_message"] = e.message.toString()

                    if (e.localizedMessage != null) event.params["exception"] = e.localizedMessage

                    Utils.trackEvent(event)
                    return InboxResult.NetworkError(e)
                }
            }
            AccountType.YAHOO -> {
                var store: IMAPStore? = null
                try {
                    val token = getYahooToken(userEmail)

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

                    val session = Session.getDefaultInstance(props, null)
                    store = session.getStore("imap") as IMAPStore
                    store.connect(Hosts.host("imap.mail.yahoo.com"), Hosts.port(993), userEmail, token.accessToken)

                    // emailId is split into folder and UID, as with inbox_4821.
                    val folderId = emailId.split("_")
                    val folder = store.getFolder(folderId[0])
                    folder.open(Folder.READ_ONLY)

                    (folder as IMAPFolder).getMessageByUID(folderId[1].toLong())?.let { msg ->

                        val newMessage = MimeMessage(session)
                        // Only the first address in toAddresses receives the forward.
                        newMessage.setRecipient(javax.mail.Message.RecipientType.TO, InternetAddress(toAddresses[0])) // you can customize this
                        newMessage.setFrom(userEmail)
                        // The subject is taken from the original message, with the Fwd prefix
                        // added.
                        newMessage.setSubject(LauncherApp.application.applicationContext.getString(R.string.fwd) + ": " + msg.subject) // or put custom subject

                        val mimeBodyPart = MimeBodyPart()
                        val multiPart = MimeMultipart()
                        // The Commons Email parser splits the original into plain and HTML
                        // content. Plain text is preferred, and the original is quoted in the same
                        // format, with newlines or HTML breaks around the forward_message text.
                        val messageParser = MimeMessageParser(msg as MimeMessage).parse()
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

                        // Attachments without a file are skipped.
                        for (i in attachments.indices) {
                            attachments[i].file?.let { file ->
                                val multiBodyPart = MimeBodyPart()
                                val mime = EmailComposerUtil.getMimeType(
                                    attachments[i].uri,
                                    context
                                )
                                multiBodyPart.attachFile(file)

                                var setInitialName = false
                                // The file's own name is kept when it has an extension after the
                                // first dot. Otherwise the MIME subtype is appended to the full
                                // name: notes with text/plain becomes notes.txt, and photo with
                                // image/png becomes photo.png.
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
                        // The text part is added last, after the attachments.
                        multiPart.addBodyPart(mimeBodyPart)
                        newMessage.setContent(multiPart)

                        // saveChanges fills in headers such as Message-ID and the content type
                        // from the built content before the message is sent.
                        newMessage.saveChanges()
                        val transport = SMTPTransport(session, null)
                        try {
                            transport.connect(
                                Hosts.host("smtp.mail.yahoo.com"),
                                Hosts.port(465),
                                userEmail,
                                token.accessToken
                            )
                            transport.sendMessage(newMessage, newMessage.allRecipients)
                        } finally {
                            transport.close()
                        }
                    } ?: throw javax.mail.MessagingException("message not found")
                } catch (e: Exception) {
                    Timber.d("yahoo:: there was an error - " + e.localizedMessage)
                    return InboxResult.NetworkError(e)
                } finally {
                    store?.close()
                }
                return InboxResult.Success()
            }
        }
    }

    /**
     * Registers the device's Firebase token with the cloud function, stops any existing Gmail
     * watch, then asks Gmail to publish INBOX changes to the Pub/Sub topic. If Gmail still reports
     * its one-push-client limit and tryAgainIfInError is true, stopGMailWatch stops the watch and
     * calls this once more with false, so there is at most one retry. Any other error, or a second
     * failure, is tracked.
     */
    suspend fun startGMailWatch(account: EmailAccount, tryAgainIfInError:Boolean = true) {
        try {
            val gmailService = GmailService.getGmailService(GmailService.getGmailCredentials(account))

            // await suspends until Firebase returns the token; a failure goes to the catch.
            val registrationToken = FirebaseMessaging.getInstance().token.await()
            updateGmailPubSubFirebaseToken(account, registrationToken)

            gmailService.users()
                .stop("me").execute()

            val watchResponse = gmailService.users()
                .watch(
                    "me",
                    WatchRequest().apply {
                        // Gmail expects the topic in the form projects/<project>/topics/<topic>.
                        this.topicName = "projects/PROJECT_ID/topics/EmailHome"
                        this.labelIds = listOf("INBOX")
                    }
                ).execute()

            val subscribedEvent = Event("gmail_pubsub_subscribed", EventType.System, EventImportance.Trace, EventActivityLevel.Passive, null)
            // The watch response's expiration is recorded on the tracked event.
            subscribedEvent.params["expire_time"] = watchResponse.expiration.toString()
            Utils.trackEvent(subscribedEvent)
        } catch (e: Exception) {
            // The retry applies only to Gmail's one-client error, and only while tryAgainIfInError
            // is true.
            if(e.message?.contains("Only one user push notification client allowed") == true && tryAgainIfInError) {
                stopGMailWatch(account)
            } else {
                val errorEvent = Event("email_error", EventType.Error, EventImportance.Error, EventActivityLevel.Passive, "startGMailWatch")
                errorEvent.params["exception_message"] = e.message.toString()
                e.localizedMessage?.let { errorEvent.params["exception"] = it }
                Utils.trackEvent(errorEvent)
            }
        }
    }

    /**
     * Registers the Firebase token, together with the stored Yahoo token, at the cloud function.
     * Failures, including a failed Firebase token request, are only logged.
     */
    suspend fun startYahooWatch(account: EmailAccount) {
        try {
            val registrationToken = (FirebaseMessaging.getInstance().token.await())
            updateYahooSubFirebaseToken(
                account,
                registrationToken
            )
        } catch (e: Exception) {
            Timber.d("An issue occurred fetching FCM token: ${e.message}")
        }
    }

    /**
     * Registers the Firebase token for Outlook at the cloud function. If that fails, it retries
     * once through a nested call with hasRetried true, then moves on to the Graph subscription
     * step with the same flag.
     */
    suspend fun startOutlookWatch(account: EmailAccount, hasRetried: Boolean = false) {
        try {
            val registrationToken = (FirebaseMessaging.getInstance().token.await())
            updateOutlookSubFirebaseToken(
                account,
                registrationToken
            )
        } catch (exception: Exception) {
            val errorEvent = Event("email_error", EventType.System, EventImportance.Error, EventActivityLevel.Passive, "OutlookSubRegTokenInFirebase")
            errorEvent.params["exception_message"] = exception.message.toString()
            exception.localizedMessage?.let { errorEvent.params["exception"] = it }
            errorEvent.params["retry"] = hasRetried.toString()
            Utils.trackEvent(errorEvent)
            if(!hasRetried) {
                startOutlookWatch(account, true)
            } else {
                InboxResult.NetworkError(exception)
            }
        }
        // This step runs whether or not the registration above succeeded.
        startOutlookServerSub(account, hasRetried)
    }

    /**
     * Makes sure a Graph subscription exists for this account's inbox. If another Outlook account
     * is selected, it reacquires a token for this account, hands the remaining work to
     * startOutlookServerSubAction in a new coroutine, and returns at once. Otherwise it lists the
     * subscriptions and renews or creates one.
     */
    suspend fun startOutlookServerSub(account: EmailAccount, retry: Boolean) {
        try {
            val authenticationHelper =
                try {
                    // A failing helper lookup is tracked and ends this step.
                    AuthenticationHelper.getInstance(app)?.get()
                } catch (e: Exception) {
                    Utils.trackEvent(
                        Event(
                            "email_error",
                            EventType.System,
                            EventImportance.Error,
                            EventActivityLevel.Passive,
                            "outLookAuthHelperIssue"
                        ).apply {
                            params["exception_message"] = e.message.toString()
                            e.localizedMessage?.let {
                                params["exception"] = it
                            }
                        }
                    )
                    InboxResult.NetworkError(e)
                    return
                }

            // Without a helper, nothing is subscribed.
            if (authenticationHelper == null) {
                InboxResult.ClientError(message = "Could not create AuthenticationHelper instance")
                return
            }

            if (account.microsoftAccountId != null &&
                authenticationHelper.selectedAccount?.id != account.microsoftAccountId
            ) {
                // This switch happens only when the account has a Microsoft id and another account
                // is selected.
                authenticationHelper.reAcquireTokenSilently(account.microsoftAccountId!!)
                    .thenAccept {
                        // The thenAccept callback is not a coroutine, so a new IO scope with its
                        // own Job launches the suspend work. That job is not tied to the caller's
                        // scope.
                        CoroutineScope(Dispatchers.IO + Job()).launch {
                            startOutlookServerSubAction(this@InboxRepository, account)
                        }
                    }

                return
            }

            // The Graph client uses the authentication helper as its token provider, and its
            // service root is passed through Hosts.resolve.
            val client = GraphServiceClient.builder()
                .authenticationProvider(authenticationHelper)
                .buildClient()
                .also { it.serviceRoot = Hosts.resolve(it.serviceRoot) }

            try {
                client.subscriptions()
                    .buildRequest()
                    .get()?.let { subList ->


                        determineSubBySublist(account, subList, client
                        )
                    }
            } catch (e: Exception) {
                Utils.trackEvent(
                    Event(
                        "email_error",
                        EventType.System,
                        EventImportance.Error,
                        EventActivityLevel.Passive,
                        "getOutlookSubList"
                    ).apply {
                        params["exception_message"] = e.message.toString()
                        e.localizedMessage?.let {
                            params["exception"] = it
                        }
                        params["retry"] = retry.toString()
                    }
                )

                // If listing fails before any retry, the whole registration and subscription chain
                // runs again with retry true. On the retry, a subscription is created directly
                // without listing.
                if (!retry) {
                    startOutlookWatch(account, true)
                } else {
                    createOutlookWatch(account, client)
                    InboxResult.NetworkError(e)
                }
            }
        } catch (e: Exception) {
            Utils.trackEvent(
                Event(
                    "email_error",
                    EventType.System,
                    EventImportance.Error,
                    EventActivityLevel.Passive,
                    "outLookAuthHelperIssue"
                ).apply {
                    params["exception_message"] = e.message.toString()
                    e.localizedMessage?.let {
                        params["exception"] = it
                    }
                }
            )
            InboxResult.NetworkError(e)
        }
    }

    /**
     * Searches the subscription pages for one whose applicationId matches the configured id. An
     * empty first page creates a subscription at once. A match renews that subscription. Otherwise
     * the next page is fetched and searched recursively, and when there are no more pages a new
     * subscription is created.
     */
    private suspend fun determineSubBySublist(
        account: EmailAccount,
        subList: SubscriptionCollectionPage,
        client: GraphServiceClient<Request>
    ) {
        try {
            if (subList.currentPage.size == 0) {
                createOutlookWatch(account, client)
                return
            }

            subList.currentPage.forEach {
                // forEach takes an inline lambda, so this return leaves determineSubBySublist
                // itself, not just the loop.
                if (it.applicationId == "YOUR_MICROSOFT_APP_ID") {
                    it.id?.let { subscriptionId -> updateOutlookWatch(account, subscriptionId, client) }
                    return
                }
            }

            // A fetched next page is searched by the recursive call, which makes its own
            // create-or-renew decision, so this call returns.
            subList.nextPage?.buildRequest()?.get()?.let {
                if (subList.nextPage != null) {
                    determineSubBySublist(account, it, client)
                    return
                }
            }

            createOutlookWatch(account, client)

        } catch (e: Exception) {
            Utils.trackEvent(
                Event(
                    "email_error",
                    EventType.System,
                    EventImportance.Error,
                    EventActivityLevel.Passive,
                    "determineSubBySublist"
                ).apply {
                    params["exception_message"] = e.message.toString()
                    e.localizedMessage?.let {
                        params["exception"] = it
                    }
                }
            )
            InboxResult.NetworkError(e)
        }
    }

    private suspend fun createOutlookWatch(account: EmailAccount, client: GraphServiceClient<Request>) {
        try {

            // The expiration is now plus 3600 * 60 * 1000 ms = 216,000,000 ms, which is 60 hours;
            // the product fits in an Int, whose maximum is about 2.1 billion.
            val subscription = Subscription()
            // Set change type
            subscription.changeType = "created"
            // Set notification URL
            subscription.notificationUrl = "https://cloud-functions.example/subscribeOutlook"
            // Set resource to track
            subscription.resource = "me/mailFolders('Inbox')/messages"
            // Calculate the expiration date/time
            val expiration =
                Date(System.currentTimeMillis() + 3600 * 60 * 1000)
            // The 'Z' suffix marks the time as UTC
            subscription.expirationDateTime = OffsetDateTimeSerializer.deserialize(
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply {
                    // The time is formatted in UTC to whole seconds and parsed back into the
                    // OffsetDateTime that Subscription expects.
                    timeZone = TimeZone.getTimeZone("UTC")
                }.format(
                    expiration
                )
            )
            // Graph returns clientState with each notification, so notifications carry the account
            // address.
            subscription.clientState = account.emailAddress
            subscription.latestSupportedTlsVersion = "v1_2"

            // POST creates the subscription; a failure is tracked.
            client.subscriptions().buildRequest().post(subscription)

            Utils.trackEvent(Event(
                "outlook_sub_created",
                EventType.System,
                EventImportance.Trace,
                EventActivityLevel.Passive,
                null));
        } catch (e: Exception) {
            Utils.trackEvent(
                Event(
                    "email_error",
                    EventType.System,
                    EventImportance.Error,
                    EventActivityLevel.Passive,
                    "createOutlookWatch"
                ).apply {
                    params["exception_message"] = e.message.toString()
                    e.localizedMessage?.let {
                        params["exception"] = it
                    }
                }
            )
            InboxResult.NetworkError(e)
        }
    }

    /**
     * Renews an existing subscription by patching only its expiration, again 60 hours from now.
     */
    private suspend fun updateOutlookWatch(
        account: EmailAccount,
        subscriptionId: String,
        client: GraphServiceClient<Request>
    ) {
        try {

            val subscription = Subscription()

            // Calculate the expiration date/time
            val expiration =
                Date(System.currentTimeMillis() + 3600 * 60 * 1000)
            // The 'Z' suffix marks the time as UTC
            subscription.expirationDateTime = OffsetDateTimeSerializer.deserialize(
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }.format(
                    expiration
                )
            )

            // PATCH on the subscription id leaves the subscription's other settings as they were.
            client.subscriptions(subscriptionId)
                .buildRequest()
                .patch(subscription)

            Utils.trackEvent(Event(
                "outlook_sub_updated",
                EventType.System,
                EventImportance.Trace,
                EventActivityLevel.Passive,
                null));
        } catch (e: Exception) {
            Utils.trackEvent(
                Event(
                    "email_error",
                    EventType.System,
                    EventImportance.Error,
                    EventActivityLevel.Passive,
                    "updateOutlookWatch"
                ).apply {
                    params["exception_message"] = e.message.toString()
                    e.localizedMessage?.let {
                        params["exception"] = it
                    }
                }
            )
            InboxResult.NetworkError(e)
        }
    }

    /**
     * Sends the account address and Firebase token to the cloud function's Gmail watch endpoint.
     */
    suspend fun updateGmailPubSubFirebaseToken(account: EmailAccount, firebaseToken: String) {
        cloudFunctionService
            .startGMailWatch(GMailWatch(account.emailAddress, firebaseToken))
    }

    /**
     * The Outlook endpoint uses the same GMailWatch payload type.
     */
    suspend fun updateOutlookSubFirebaseToken(account: EmailAccount, firebaseToken: String) {
        cloudFunctionService
            .startOutlookWatch(GMailWatch(account.emailAddress, firebaseToken))
    }

    /**
     * Without a stored Yahoo token, nothing is sent. Otherwise the cloud function receives the
     * address, the Firebase token, the stored access token with its expiry and refresh token, and
     * the tracker's uuid. The response is mapped with getResult, and the outcome is only tracked
     * or logged.
     */
    suspend fun updateYahooSubFirebaseToken(account: EmailAccount, firebaseToken: String) {

        val yahooToken = getYahooTokenFromDB(account) ?: return
        try {
            val yahooWatch = YahooWatch(account.emailAddress, firebaseToken, yahooToken.accessToken, yahooToken.expirationTime, yahooToken.refreshToken, (LauncherApp.application as LauncherApp).appComponent.getLauncherTracker().tracker.uuid)
            val response = cloudFunctionService.startYahooWatch(yahooWatch)
            when (val result = response.getResult()) {
                is InboxResult.Success -> {
                    Utils.trackEvent(Event("yahoo_sub_subscribed", EventType.System, EventImportance.Trace, EventActivityLevel.Passive, null))
                }
                is InboxResult.ServerError -> {
                    Timber.d("fcm something wrong with Y! watch ${result.e.message} message is ${result.message}")
                }
                else -> {
                    Timber.d("fcm something wrong with Y! watch ????")
                }
            }
        } catch (exception: Exception) {
            Timber.d("fcm something wrong with Y! watch exception ${exception.message}")
        }
    }

    /**
     * Stops Gmail's push watch and starts it again with retries off, so a repeated conflict is
     * tracked instead of bouncing between the two methods.
     */
    suspend fun stopGMailWatch(account: EmailAccount) {
        try {
            GmailService.getGmailService(GmailService.getGmailCredentials(account))
                    .users()
                    .stop("me")
                    .execute()
            startGMailWatch(account, false)
        } catch (e: Exception) {
            // Failures while stopping the watch are ignored.
        }
    }

    // Loads the mail labels or folders of an email account from Gmail, Outlook or Yahoo.
    suspend fun getLabels(account: EmailAccount): InboxResult<List<UserLabel>> {
        when (account.type) {
            AccountType.GMAIL -> {
                try {
                    val credentials = GmailService.getGmailCredentials(account)

                    val service = GmailService.getGmailService(credentials)
                    val labels = service.users().labels().list("me").execute()

                    val userLabels = mutableListOf<UserLabel>()
                    labels.labels.forEach {
                        val parsedName: String
                        // The CHAT label is left out.
                        if (it.id != "CHAT") { // Exclude CHAT
                            // Names are lower-cased, every category_ is removed, and the first
                            // letter is upper-cased: CATEGORY_SOCIAL becomes Social, INBOX becomes
                            // Inbox, and My Label becomes My label. An empty name throws at the
                            // indexing, and the catch returns ClientError.
                            val replaceCategory =
                                it.name.toLowerCase(Locale.ROOT).replace("category_".toRegex(), "")
                            parsedName = replaceCategory[0].uppercaseChar() + replaceCategory.substring(
                                1,
                                replaceCategory.length
                            )
                            userLabels.add(UserLabel(it.id, account.emailAddress, parsedName))
                        }
                    }

                    // Labels are stored before they are returned.
                    database.userLabelDao().insertAll(userLabels)
                    return InboxResult.Success(userLabels)
                } catch (e: Exception) {
                    // A UserRecoverableAuthIOException, which means the user must grant access, is
                    // not tracked but is still returned as ClientError.
                    if (e !is UserRecoverableAuthIOException) {
                        val event = Event(
                            "email_error",
                            EventType.Error,
                            EventImportance.Error,
                            EventActivityLevel.Passive,
                            "getlabel_gmail"
                        )
                        event.params["exception_message"] = "${e.message}"
                        e.localizedMessage?.let { event.params["exception"] = it }
                        Utils.trackEvent(event)
                    }
                    Timber.e(e, "getLabelsFromApi(): Exception -> ${e.localizedMessage}")
                    return InboxResult.ClientError(e)
                }
            }
            AccountType.OUTLOOK -> {
                try {
                    val helper = AuthenticationHelper.getInstance(app)?.get()
                    var resultCall: InboxResult<List<UserLabel>>? = null
                    if (helper != null) {
                        // Only the selected account's folders are read. A null microsoftAccountId,
                        // or a different selected account, gives ClientError.
                        if (helper.selectedAccount?.id == account.microsoftAccountId) {
                            val graphHelper = GraphHelper.getInstance(helper)
                            val userLabels = mutableListOf<UserLabel>()
                            val folders = graphHelper.getFolders()
                            // The first page's folders for which NotesFolderFilter returns true
                            // are dropped before conversion.
                            val mailFolderIterator =
                                folders?.currentPage?.toMutableList()
                                    ?.apply { removeIf { NotesFolderFilter(it) } }
                            mailFolderIterator?.let { list ->
                                list.forEach { label ->
                                    userLabels.add(
                                        UserLabel.fromMailFolder(
                                            label,
                                            account.emailAddress
                                        )
                                    )
                                }
                            }
                            var nextPage = folders?.nextPage

                            // Further pages are requested until Graph returns no nextPage, and
                            // their folders are added as they arrive.
                            while (nextPage!= null){
                                val page = nextPage.buildRequest().get()
                                page?.let {
                                    it.currentPage.forEach { label->
                                        userLabels.add(
                                            UserLabel.fromMailFolder(
                                                label,
                                                account.emailAddress
                                            )
                                        )

                                    }
                                    nextPage = page.nextPage
                                }
                            }

                            database.userLabelDao().insertAll(userLabels)

                            return InboxResult.Success(userLabels)

                        } else if (account.microsoftAccountId == null) {
                            resultCall = InboxResult.ClientError(message = "invalid outlook accountId")
                        } else {
                            resultCall = InboxResult.ClientError(message = "account not match, should never happen, because we checked outside")
                        }
                    } else {
                        resultCall = InboxResult.ClientError(message = "Could not create AuthenticationHelper instance")
                    }
                    // Every branch that reaches this line has set resultCall.
                    return resultCall!!
                } catch (e: Exception) {
                    val event = Event(
                        "email_error",
                        EventType.Error,
                        EventImportance.Error,
                        EventActivityLevel.Passive,
                        "getlabel_outlook"
                    )
                    event.params["exception_message"] = "${e.message}"
                    e.localizedMessage?.let { event.params["exception"] = it }
                    Utils.trackEvent(event)
                    return InboxResult.NetworkError(e)
                }
            }
            AccountType.YAHOO -> {

                val folders = ArrayList<UserLabel>()
                var store: Store? = null

                try {

                    // A missing token makes getYahooToken throw, which goes to the generic catch
                    // below.
                    val yahooToken = getYahooToken(account.emailAddress)
                    val props: Properties = System.getProperties()
                    props.setProperty("mail.imap.auth.mechanisms", "XOAUTH2")
                    props.setProperty("mail.imap.ssl.enable", "true")
                    props.setProperty("mail.imap.auth.login.disable", "true")
                    props.setProperty("mail.imap.auth.plain.disable", "true")
                    val session: Session = Session.getDefaultInstance(props, null)
                    store = session.getStore("imap") as IMAPStore
                    store.connect(Hosts.host("imap.mail.yahoo.com"), Hosts.port(993), account.emailAddress, yahooToken.accessToken)

                    // list() on the default folder returns only the top-level folders, and each
                    // becomes one UserLabel.
                    val defaultFolder = store.defaultFolder

                    val nameFolders = defaultFolder.list()

                    folders.addAll(nameFolders.toList().map {
                        UserLabel.fromFolder(
                            it,
                            account.emailAddress
                        )
                    })

                    // The folders are stored before the store is closed and the list is returned.
                    database.userLabelDao().insertAll(folders)

                }catch (e: AuthenticationFailedException) {
                    Timber.d("yahoo:: there was an authentication error - ${e.message}")
                    return InboxResult.ClientError(e)
                } catch (e: Exception) {
                    if (e.message?.contains("400") == true) {
                        return InboxResult.ClientError(AuthenticationFailedException())
                    }
                    Timber.d("yahoo:: there was an error - " + e.message)
                    return InboxResult.NetworkError(e)
                } finally {
                    store?.close()
                }

                // Only a listing that completed without error reaches here, so Success carries
                // the folder list.
                return InboxResult.Success(folders)


            }
        }
    }

    /**
     * Collects the Outlook inline attachments of an email into the returned future through
     * InlineAttachmentsPageCollector1, which receives the list and the future. When another
     * account is selected, a token for this account is reacquired first. A synchronous Graph
     * failure completes the future exceptionally.
     */
    fun getOutlookInlineAttachments(emailId: String, emailAccount: EmailAccount): CompletableFuture<List<InlineAttachment>> {

        val mAuthHelper = AuthenticationHelper.getInstance(app)?.get()
        var mGraphHelper: GraphHelper

        val inlineAttachments = ArrayList<InlineAttachment>()
        val returnCF = CompletableFuture<List<InlineAttachment>>()

        if (mAuthHelper != null) {
            mGraphHelper = GraphHelper.getInstance(mAuthHelper)
            if ((mAuthHelper.selectedAccount?.id) != emailAccount.microsoftAccountId) {
                //have to reacquire the token
                // Attempt to get a token
                emailAccount.microsoftAccountId?.let {
                    mAuthHelper.reAcquireTokenSilently(it)
                            .thenAccept { account ->
                                try {
                                    // The Graph helper is fetched again after the token switch.
                                    mGraphHelper = GraphHelper.getInstance(mAuthHelper)
                                    val outlookAttachmentsCF = mGraphHelper.getOutlookFullAttachmentsForEmailAsync(emailId)
                                    outlookAttachmentsCF.thenAccept(InlineAttachmentsPageCollector1(inlineAttachments, returnCF))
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
                    outlookAttachmentsCF.thenAccept(InlineAttachmentsPageCollector1(inlineAttachments, returnCF))
                } catch (exception: Exception) {
                    returnCF.completeExceptionally(Exception("Outlook API issue when getting attachments"))
                    Timber.d("Outlook API issue when getting attachments")
                }
            }
        }

        return returnCF
    }

    /**
     * Same flow as getOutlookInlineAttachments, but for regular attachments; the collector also
     * receives the email id.
     */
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
                                    outlookAttachmentsCF.thenAccept(AttachmentsPageCollector1(emailAttachments, returnCF, emailId))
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
                    outlookAttachmentsCF.thenAccept(AttachmentsPageCollector1(emailAttachments, returnCF, emailId))
                } catch (exception: Exception) {
                    returnCF.completeExceptionally(Exception("Outlook API issue when getting attachments"))
                    Timber.d("Outlook API issue when getting attachments")
                }
            }
        }

        return returnCF
    }

    /**
     * Joins addresses with a semicolon and space after each one: a@x and b@y give a@x; b@y; with a
     * trailing separator. A null array gives an empty string.
     */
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

        // Fetches the full body of a stored email and writes it with setEmailBody. Gmail is
        // fetched synchronously, and its attachment rows are stored the first time. Outlook is
        // fetched through GraphHelper and written in its callback, but only when the selected
        // account matches. Yahoo and other types pass through the Gmail check and do nothing. Any
        // failure outside the Outlook request is tracked and the stored body is set to empty.
        val mAuthHelper : AuthenticationHelper?
        val mGraphHelper : GraphHelper?

        try {
            if (account.type == AccountType.OUTLOOK) {
                mAuthHelper = AuthenticationHelper.getInstance(app)?.get()
                if (mAuthHelper == null) {
                    return
                }
                if (mAuthHelper.selectedAccount?.id != account.microsoftAccountId) {
                    return
                }
                mGraphHelper = GraphHelper.getInstance(mAuthHelper)
            } else {
                if (account.type == AccountType.GMAIL) {
                    val googleAccountCredential = GmailService.getGmailCredentials(account)
                    // Only id and payload are requested, which is enough to decode the body and
                    // the parts.
                    val messageFull = GmailService.getGmailService(googleAccountCredential).users().messages().get("me", emailId).setFields("id, payload").execute()

                    // A temporary Email receives the parsed body and attachments; only those two
                    // are written back.
                    val email = Email(0, accountId, messageFull.id, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, "Inbox", "INBOX")

                    // A single-part message carries its body in payload.body.data. Otherwise
                    // getMessageBody walks the parts and returns the attachments.
                    if (messageFull.payload.body.data != null) {
                        email.body = String(GmailService.base64UrlDecode(messageFull.payload.body.data), Charsets.UTF_8)
                    }
                    else {
                        email.attachments = GmailService.getMessageBody(email, messageFull.payload.parts)
                    }

                    val attachments = email.attachments
                    // Attachment rows are inserted only when the email has none yet, so fetching a
                    // body again does not duplicate them.
                    if (attachments != null && emailAttachmentDao.getAttachmentsForEmailOnce(email.emailId).isEmpty()) {
                        emailAttachmentDao.insertAll(attachments)
                    }
                    // A missing body is stored as an empty string.
                    emailDao.setEmailBody(email.body ?: "", emailId)
                }
                return
            }

            try {
                Timber.d("ALEXTEST GETTING SINGLE EMAIL")
                val singleEmail = mGraphHelper.getSingleEmail(emailId)
                singleEmail.thenAccept { returnMessage ->
                    Timber.d("ALEXTEST GOT SINGLE EMAIL")
                    // A null message, body or content writes an empty string.
                    emailDao.setEmailBody(returnMessage?.body?.content?:"", emailId)
                }
            }
            catch (ex: Exception) {
                // skip
            }
        }
        catch (ex: Exception) {
            val errorEvent = Event(
                "email_error",
                EventType.Error,
                EventImportance.Error,
                EventActivityLevel.Passive,
                "getMessageBody"
            )
            errorEvent.params["exception_message"] = ex.message.toString()
            ex.localizedMessage?.let {
                errorEvent.params["exception"] = it
            }
            Utils.trackEvent(errorEvent)
            emailDao.setEmailBody("", emailId)
            return
        }
    }

    /**
     * The newest inbox email of the account when it is still unread, for the polling worker;
     * null when there is none. Only the inbox is polled, whatever label is passed.
     */
    suspend fun hasNewEmails(account: EmailAccount?, labelId: String): List<Email>? {
        account ?: return null
        // get() blocks until getLastInboxEmail's future completes. When that future completes
        // exceptionally, for example because the newest email is already stored, get() throws
        // ExecutionException out of this method instead of returning null.
        val email: Email = getLastInboxEmail(account).get() ?: return null
        // A missing EmailInfo row, or an email already read, gives null.
        return if (emailInfoDao.getEmailInfo(email.emailId)?.read == false) listOf(email) else null
    }

    /**
     * Fetches the newest inbox email of the account from Gmail, Outlook or Yahoo.
     */
    suspend fun getLastInboxEmail(account: EmailAccount): CompletableFuture<Email> {
        // The future completes with the newest inbox email only when it was not stored yet, and
        // the email is stored first. An email already stored, or none found, completes it
        // exceptionally. Gmail and Yahoo finish before this returns; Outlook completes through
        // LastInboxEmailPageHandler.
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

                    // messages is null for an empty inbox. The resulting exception is tracked, and
                    // the future fails with message is null.
                    val newestMessage = msgRes.messages[0]

                    if (newestMessage != null) {
                        message = mService.users().messages()["me", newestMessage.id]
                            .setFields("id, labelIds, snippet, payload.headers, payload.parts, internalDate")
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
                            params["exception_message"] = e.message.toString()
                            e.localizedMessage?.let { params["exception"] = it }
                        }
                    )
                    Timber.e("An error occurred: ${e.message}")
                }

                if (message != null) {
                    var email: Email? = null
                    val emailId = message.id
                    // Only an email with no stored row is built and stored; otherwise the future
                    // fails with message already stored.
                    if (emailDao.getEmailCountById(emailId) == 0) {
                        // Polled emails are stored under cache id 100 with the Inbox label.
                        email = Email(
                            cacheId = 100,
                            emailId = emailId,
                            account = account.emailAddress,
                            labelName = "Inbox",
                            labelId = "INBOX"
                        )
                        val attachments = ArrayList<EmailAttachment>()
                        val parts = message.payload?.parts
                        if (parts != null) {
                            for (part in parts) {
                                if (!part.filename.isNullOrEmpty()) {
                                    // Invites are detected here by a .ics file name, not by MIME
                                    // type.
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

                            if (email.hasCalendarInvite == true) {
                                emailAttachmentDao.insertAttachments(
                                    email.emailId,
                                    attachments
                                )
                            }
                        }

                        for (raw in message.payload.headers) {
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
                                    read = !message.labelIds.contains("UNREAD")
                                )
                            )
                        )
                        emailDao.insertOrUpdate(email)
                        future.complete(email)
                    } else {
                        future.completeExceptionally(Exception("message already stored"))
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
                    val props = System.getProperties()
                    props.setProperty("mail.imap.auth.mechanisms", "XOAUTH2")
                    props.setProperty("mail.imap.ssl.enable", "true")
                    props.setProperty("mail.imap.auth.login.disable", "true")
                    props.setProperty("mail.imap.auth.plain.disable", "true")
                    props.setProperty("mail.debug", "true")
                    // Keeps the OAuth token out of the debug output
                    props.setProperty("mail.debug.auth", "false")

                    val session = Session.getDefaultInstance(props, null)
                    session.debug = true
                    store = session.getStore("imap") as IMAPStore
                    store.connect(Hosts.host("imap.mail.yahoo.com"), Hosts.port(993), username, token.accessToken)
                    val inbox = store.getFolder("INBOX") as IMAPFolder
                    inbox.open(Folder.READ_ONLY)
                    val fp = FetchProfile()
                    fp.add(FetchProfile.Item.ENVELOPE)
                    fp.add(FetchProfile.Item.FLAGS)
                    fp.add(FetchProfile.Item.CONTENT_INFO)
                    fp.add(IMAPFolder.FetchProfileItem.MESSAGE)
                    fp.add(UIDFolder.FetchProfileItem.UID)

                    // The highest message number is the newest message.
                    val msg = inbox.getMessage(inbox.messageCount)
                    inbox.fetch(arrayOf(msg), fp)

                    email =
                        if (msg != null) Email(
                            cacheId = 100,
                            emailId = "${inbox.name.lowercase()}_${inbox.getUID(msg)}",
                            labelName = "Inbox",
                            labelId = "INBOX"
                        ).let {
                            // An email already stored yields null. The assertion below then
                            // throws, the catch logs it, and the future fails with message is
                            // null.
                            if (emailDao.getEmailCountById(it.emailId) == 0) {
                                it.to = arrayOfAddress(msg.getRecipients(RecipientType.TO))
                                it.cc = arrayOfAddress(msg.getRecipients(RecipientType.CC))
                                it.bcc = arrayOfAddress(msg.getRecipients(RecipientType.BCC))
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
                            val multi: Multipart = msg.content as Multipart
                            for (i in 0 until multi.count) {
                                if (multi.getBodyPart(i).fileName != null) {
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

                    // Throws when no new email was built, which skips the writes below.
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
                    store?.close()
                }

                if (email == null) {
                    future.completeExceptionally(Exception("message is null"))
                } else {
                    future.complete(email)
                }
            }
            AccountType.OUTLOOK -> {
                // This is the stored Outlook inbox label id; without it, the future fails at once.
                val label = getOutlookInboxLabelId(account)

                val mAuthHelper = AuthenticationHelper.getInstance(app)?.get()

                if (mAuthHelper != null && label != null) {
                    val currentAccount = mAuthHelper.selectedAccount
                    if (currentAccount?.id == account.microsoftAccountId) {
                        val mGraphHelper = GraphHelper.getInstance(mAuthHelper)

                        try {
                            // Requests one email from the inbox label. LastInboxEmailPageHandler
                            // receives this repository, the future, the account and the label.
                            mGraphHelper.getEmailsAsync(
                                label,
                                1
                            ).thenAccept(LastInboxEmailPageHandler(this, future, account, label))
                        } catch (e: java.lang.Exception) {
                            Timber.d("OutLook API Issue")
                            Timber.d("Polling service: errorrr ${e.message}")
                        }

                    } else {
                        // When another account is selected, a token is reacquired first; a failed
                        // reacquisition completes the future exceptionally.
                        account.microsoftAccountId?.let { id ->
                            val newAuth = mAuthHelper.reAcquireTokenSilently(
                                id
                            )
                            newAuth.thenAccept {
                                GraphHelper.getInstance(mAuthHelper).getEmailsAsync(
                                    label,
                                    1
                                ).thenAccept(LastInboxEmailPageHandler(this, future, account, label))
                            }
                                .exceptionally { e ->
                                    future.completeExceptionally(e)
                                    null
                                }
                        }
                    }
                } else {
                    future.completeExceptionally(Exception("authHelper instance null or label id null"))
                }

            }
            else -> future.completeExceptionally(Exception("message is null"))
        }

        return future
    }

    /**
     * A paging source of stored emails filtered by cache id, account and label id.
     */
    fun loadEmailsFromCache(
        cacheId: Long, account: String,
        userLabel: UserLabel
    ): DataSource.Factory<Int, EmailWithInfo> {
        return database.emailDao().loadEmailsForCache(cacheId, account, userLabel.labelId)
    }

    /**
     * A paging source across the account's stored emails, using the label name Inbox.
     */
    fun loadUnifiedEmailsFromCache(
        account: String?,
        userLabel: UserLabel
    ): DataSource.Factory<Int, EmailWithInfo> {
        return database.emailDao().getAllEmails(account, "Inbox")
    }

    fun getNumUnreadEmailsByAccount(account: String): Int {
        return emailInfoDao.getUnreadEmailCountByAccount(account)
    }

    fun getNumUnreadEmailsByAccountType(accountType: String): Flow<Int> {
        return emailInfoDao.getUnreadEmailCountByAccountType(accountType)
    }

    fun getTotalNumUnreadEmails(): Flow<Int> {
        return emailInfoDao.getTotalUnreadEmailCount()
    }

    fun getEmailDetails(emailId: String): Flow<Email> {
        return emailDao.getEmailByEmailID(emailId)
    }

    fun getEmailDetailInfo(emailId: String): EmailInfo? {
        return emailInfoDao.getEmailInfo(emailId)
    }

    /**
     * Sends the Firebase token to the cloud function, which answers with a new pixel id, and
     * getResult maps the response to an InboxResult. Any exception is tracked and returned as
     * NetworkError, and the senders then return it without sending.
     */
    suspend fun addReadReceiptRequest(): InboxResult<String> {
        return try {
            val token = FirebaseMessaging.getInstance().token.await()
            val response = cloudFunctionService.addReceiptRequest(token)
            response.getResult()
        } catch (e: Exception) {
            val event = Event(
                "email_error", EventType.Error, EventImportance.Error,
                EventActivityLevel.Passive, "addReadReceiptRequest"
            )
            event.params["exception_message"] = e.message.toString()
            if (e.localizedMessage != null) {
                event.params["exception"] = e.localizedMessage
            }
            Utils.trackEvent(event)
            InboxResult.NetworkError(e)
        }
    }

    /**
     * Marks the pixel's email as opened the first time the pixel id is reported, and posts a
     * notification naming the recipient and the subject. Later calls for the same pixel, and
     * unknown pixel ids, do nothing.
     */
    fun updateReadReceipt(pixelId: String) {
        val emailPixel = database.emailPixelDao().getEmailPixelByPixelId(pixelId) ?: return
        if (!emailPixel.readStatus) {
            emailPixel.readStatus = true
            database.emailPixelDao().update(emailPixel)
            // The notification text wraps the stored recipient address in two string resources.
            InboxUtils.sendReadReceiptPushNotification(
                app,
                LauncherApp.application.applicationContext.getString(R.string.your_email_to) + emailPixel.to + LauncherApp.application.applicationContext.getString(R.string
                    .was_opened),
                emailPixel.subject ?: ""
            )
        }
    }

    /**
     * Marks the email read at the provider, then in its local EmailInfo row, and cancels its
     * notifications. Provider errors are tracked or logged, and the local update still happens.
     * For Outlook with another account selected, the provider update runs after a silent token
     * switch, so it may finish after this returns.
     */
    suspend fun markEmailAsRead(account: EmailAccount, emailId: String) {
        when (account.type) {
            AccountType.OUTLOOK -> {
                try {
                    AuthenticationHelper.getInstance(app)?.get()?.let { authHelper ->
                        if (authHelper.selectedAccount?.id == account.microsoftAccountId) {
                            GraphHelper.getInstance(authHelper).updateEmail(emailId, true)
                        } else {
                            account.microsoftAccountId?.let {
                                authHelper.reAcquireTokenSilently(it)
                                    .thenAccept { GraphHelper.getInstance(authHelper).updateEmail(emailId, true) }
                            }
                        }
                    }
                } catch (e: Exception) {
                    val event = Event(
                        "email_error",
                        EventType.Error,
                        EventImportance.Error,
                        EventActivityLevel.Passive,
                        "markEmailAsRead"
                    )
                    event.params["exception_message"] = e.message.toString()
                    if (e.localizedMessage != null) {
                        event.params["exception"] = e.localizedMessage
                    }
                    Utils.trackEvent(event)
                }
            }
            AccountType.YAHOO -> {
                var store: IMAPStore? = null
                try {
                    // A missing token throws and is only logged; the local row is still marked
                    // read below.
                    val token = getYahooToken(account.emailAddress)
                    val props = System.getProperties()
                    props.setProperty("mail.imap.auth.mechanisms", "XOAUTH2")
                    props.setProperty("mail.imap.ssl.enable", "true")
                    props.setProperty("mail.imap.auth.login.disable", "true")
                    props.setProperty("mail.imap.auth.plain.disable", "true")
                    props.setProperty("mail.debug", "true")
                    props.setProperty("mail.debug.auth", "false")
                    val mailSession: Session = Session.getDefaultInstance(props, null)
                    mailSession.debug = true
                    store = mailSession.getStore("imap") as IMAPStore
                    store.connect(
                        Hosts.host("imap.mail.yahoo.com"),
                        Hosts.port(993),
                        account.emailAddress,
                        token.accessToken
                    )
                    // Yahoo email ids have the form "<folder>_<uid>"
                    val ids = emailId.split("_")
                    val inbox: Folder = store.getFolder(ids[0])
                    // The folder is opened read-write because setting SEEN changes the message.
                    inbox.open(Folder.READ_WRITE)
                    val msg: javax.mail.Message? = (inbox as IMAPFolder).getMessageByUID(ids[1].toLong())
                    // A UID with no matching message leaves the server untouched.
                    msg?.setFlag(Flags.Flag.SEEN, true)
                } catch (e: Exception) {
                    Timber.d("yahoo:: there was an error - ${e.localizedMessage}")
                } finally {
                    store?.close()
                }
            }
            else -> {}
        }
        // The local row is updated only when it exists.
        emailInfoDao.getEmailInfo(emailId)?.let {

            it.read = true
            clearEmailNotificationById(emailId)
            removeNotificationId(emailId)
            emailInfoDao.update(it)
        }
    }

    /**
     * Reverses markEmailAsRead at the provider and then locally; notifications are not recreated.
     */
    suspend fun undoMarkEmailAsRead(emailAccount: EmailAccount, emailId: String) {
        when (emailAccount.type) {
            AccountType.OUTLOOK -> {
                val helper = AuthenticationHelper.getInstance(app)?.get()
                helper?.let {
                    try {
                        if (helper.selectedAccount?.id == emailAccount.microsoftAccountId) {
                            GraphHelper.getInstance(helper).updateEmail(
                                    emailId,
                                    false
                            )
                        } else {
                            emailAccount.microsoftAccountId?.let {
                                // retry once the token for this account has been refreshed
                                helper.reAcquireTokenSilently(it).thenAccept {
                                    GraphHelper.getInstance(helper).updateEmail(emailId, false)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        val errorEvent =
                                Event(
                                        "email_error",
                                        EventType.Error,
                                        EventImportance.Error,
                                        EventActivityLevel.Passive,
                                        "undoMarkEmailAsRead"
                                )
                        errorEvent.params["exception_message"] = e.message.toString()
                        e.localizedMessage?.let { errorEvent.params["exception"] = it }
                        Utils.trackEvent(errorEvent)
                    }
                }
            }
            AccountType.YAHOO -> {
                var store: IMAPStore? = null
                try {
                    var accessToken = getYahooToken(emailAccount.emailAddress).accessToken

                    val properties: Properties = System.getProperties()
                    properties.setProperty("mail.imap.auth.mechanisms", "XOAUTH2")
                    properties.setProperty("mail.imap.ssl.enable", "true")
                    properties.setProperty("mail.imap.auth.login.disable", "true");
                    properties.setProperty("mail.imap.auth.plain.disable", "true");
                    properties.setProperty("mail.debug", "true")
                    properties.setProperty("mail.debug.auth", "false")
                    val session = Session.getDefaultInstance(properties, null)
                    session.debug = true
                    store = session.getStore("imap") as IMAPStore
                    store.connect(Hosts.host("imap.mail.yahoo.com"), Hosts.port(993), emailAccount.emailAddress, accessToken)
                    val split = emailId.split("_")
                    val folder = store.getFolder(split[0])
                    folder.open(Folder.READ_WRITE)
                    val message = (folder as IMAPFolder).getMessageByUID(split[1].toLong())
                    // Clearing SEEN makes the message unread again on the server.
                    message?.setFlag(Flags.Flag.SEEN, false)
                } catch (e: Exception) {
                    Timber.d("yahoo:: there was an error - " + e.localizedMessage)
                } finally {
                    store?.close()
                }
            }
            else -> {

            }
        }
        try {
            emailInfoDao.getEmailInfo(emailId)?.let {
                it.read = false
                emailInfoDao.update(it)
            }
        } catch (e: java.lang.Exception) {
            // errors updating the local copy are ignored
        }
    }

    /**
     * Deletes an email at the provider, then its local rows. Outlook deletes only when this
     * account is selected, and the local rows stay when the Graph call fails. Account types other
     * than Outlook and Yahoo do nothing.
     */
    suspend fun deleteEmail(
        emailAccount: EmailAccount,
        emailId: String
    ) {
        when (emailAccount.type) {
            AccountType.OUTLOOK -> {
                val helper = AuthenticationHelper.getInstance(app)?.get()
                helper?.let {
                    if (helper.selectedAccount?.id == emailAccount.microsoftAccountId) {
                        val graphHelper = GraphHelper.getInstance(helper)
                        try {
                            graphHelper.deleteEmail(emailId)
                            // The EmailInfo row is removed before the email row.
                            emailInfoDao.deleteEmailInfo(emailId)
                            emailDao.deleteEmail(emailId)
                        } catch (e: Exception) {
                            val errorEvent =
                                    Event(
                                            "email_error",
                                            EventType.Error,
                                            EventImportance.Error,
                                            EventActivityLevel.Passive,
                                            "deleteEmail"
                                    )
                            errorEvent.params["exception_message"] = e.message.toString()
                            e.localizedMessage?.let { errorEvent.params["exception"] = it }
                            Utils.trackEvent(errorEvent)
                        }
                    }
                }
            }
            AccountType.YAHOO -> {
                var store: IMAPStore? = null
                try {
                    var accessToken = getYahooToken(emailAccount.emailAddress).accessToken

                    val properties: Properties = System.getProperties()
                    properties.setProperty("mail.imap.auth.mechanisms", "XOAUTH2")
                    properties.setProperty("mail.imap.ssl.enable", "true")
                    properties.setProperty("mail.imap.auth.login.disable", "true");
                    properties.setProperty("mail.imap.auth.plain.disable", "true");
                    properties.setProperty("mail.debug", "true")
                    properties.setProperty("mail.debug.auth", "false")
                    val session = Session.getDefaultInstance(properties, null)
                    session.debug = true
                    store = session.getStore("imap") as IMAPStore
                    store.connect(Hosts.host("imap.mail.yahoo.com"), Hosts.port(993), emailAccount.emailAddress, accessToken)
                    val split = emailId.split("_")
                    val folder = store.getFolder(split[0])
                    folder.open(Folder.READ_WRITE)
                    val message = (folder as IMAPFolder).getMessageByUID(split[1].toLong())
                    // This sets the DELETED flag on the message, and closing the folder with expunge
                    // removes it. Local rows are removed next even when no message matched the UID.
                    message?.setFlag(Flags.Flag.DELETED, true)
                    folder.close(true)
                    emailInfoDao.deleteEmailInfo(emailId)
                    emailDao.deleteEmail(emailId)
                } catch (e: Exception) {
                    Timber.d("yahoo:: there was an error - " + e.localizedMessage)
                } finally {
                    store?.close()
                }
            }

            else -> {

            }
        }
    }

    /**
     * A soft delete: only the deleted flag in EmailInfo changes, and undoDeletedLocally reverts
     * it.
     */
    fun markEmailDeletedLocally(emailId: String) {
        emailInfoDao.getEmailInfo(emailId)?.let {
            it.deleted = true
            emailInfoDao.update(it)
        }
    }

    /**
     * Each email's notification is cancelled before the email is flagged.
     */
    fun markMultipleEmailsDeletedLocally(emailIdList: List<String>) {
        for (id in emailIdList) {
            clearEmailNotificationById(id)
            emailInfoDao.getEmailInfo(id)?.let {
                it.deleted = true
                emailInfoDao.update(it)
            }
        }
    }

    fun undoDeletedLocally(emailId: String) {
        emailInfoDao.getEmailInfo(emailId)?.let {
            it.deleted = false
            emailInfoDao.update(it)
        }
    }

    fun undoMultipleDeletedLocally(emailIdList: List<String>) {
        for (id in emailIdList) {
            emailInfoDao.getEmailInfo(id)?.let {
                it.deleted = false
                emailInfoDao.update(it)
            }
        }
    }

    /**
     * Returns the id the DAO assigns to the new reminder.
     */
    fun scheduleResponseReminder(reminder: ScheduledResponseReminder): Long =
            scheduledResponseReminderDao.insert(reminder)

    fun getScheduledResponseReminder(reminderId: Long): ScheduledResponseReminder? =
            scheduledResponseReminderDao.getReminder(reminderId)

    fun deleteScheduledResponseReminder(reminderId: Long) {
        scheduledResponseReminderDao.deleteById(reminderId)
    }

    /**
     * Stores the sender as a BlockedEmail row.
     */
    fun blockSender(emailSender: String) {
        database.blockedEmailDao().insert(BlockedEmail(emailSender))
    }

    fun blockMultipleSenders(emailSenderList: List<String>) {
        val blockedList = mutableListOf<BlockedEmail>()
        for (sender in emailSenderList) {
            blockedList.add(BlockedEmail(sender))
        }
        database.blockedEmailDao().insertList(blockedList)
    }

    fun unBlockSender(emailSender: BlockedEmail) {
        database.blockedEmailDao().delete(emailSender)
    }

    /**
     * Rows are matched by a BlockedEmail built from each address.
     */
    fun unblockMultipleSenders(emailSenderList: List<String> ) {
        val blockedEmailList = emailSenderList.map { BlockedEmail(it) }

        database.blockedEmailDao().deleteList(blockedEmailList)
    }

    fun getBlockedSenderList():List<BlockedEmail>{
        return database.blockedEmailDao().getBlockedEmail()
    }

    /**
     * Clears the token without the selected-account check that updatePageToken makes.
     */
    fun clearPageToken(id: Long){
        database.emailCacheDao().updatePageToken(id, null)
    }

    /**
     * Removes all attachment rows and then all emails; EmailInfo, cache, account and token rows
     * are kept.
     */
    fun deleteEverything() {
        database.emailAttachmentDao().delete()
        database.emailDao().delete()
    }

    /**
     * Sets the flag and its date on the stored EmailInfo and saves it. An email with no info row
     * is left as it is.
     */
    fun markEmailAsFlaged(emailId: String, flagDate: Long) {

        val thisEmailInfo = emailInfoDao.getEmailInfo(emailId)
        thisEmailInfo?.let {
            it.flaged = true

        }
        thisEmailInfo?.apply {
            flagDate.let {
                this.flagDate = it
            }
        }
        thisEmailInfo?.let {
          emailInfoDao.update(it)
        }
    }

    fun getColorPalettesForType(type: Int): List<ColorPalette> {
       return  database.colorPaletteDao().getAllForType(type)
    }

    /**
     * Replaces every palette of the type: the old rows are deleted before the new ones are
     * inserted.
     */
    fun insertColorPalettes(type: Int, colorPalettes: List<ColorPalette>) {
        database.colorPaletteDao().deleteAllForType(type)
        database.colorPaletteDao().insertAll(colorPalettes)
    }

    /**
     * Deletes only the account row; its emails and stored token are not touched here.
     */
    fun removeEmailAccount(account: EmailAccount?) {
        account?.let {
            database.emailAccountDao().delete(it)
        }
    }

    /**
     * Fetches one Outlook email through the given helper, stores it in cache 100 under the stored
     * Outlook inbox label (INBOX when none is stored), and completes with it. A null message gives
     * ClientError, and a synchronous failure gives ClientError with its message.
     */
    fun getSingleOutlookEmail(
        emailID: String,
        emailAccount: EmailAccount,
        helper: AuthenticationHelper?
    ): CompletableFuture<InboxResult<Email>> {
        val completableFuture = CompletableFuture<InboxResult<Email>>()
        try {
            helper?.let {
                val messageFuture = GraphHelper.getInstance(it).getSingleEmail(emailID = emailID)
                messageFuture.thenAccept {
                    val labelId = getOutlookInboxLabelId(emailAccount) ?: "INBOX"

                    it?.let {

                    val email = Email.fromMessage(
                        message = it,
                        cacheId = 100,
                        account = emailAccount.emailAddress,
                        labelId = labelId,
                        labelName = "Inbox"
                    )
                    emailDao.insertOrUpdate(email)
                    emailInfoDao.insertOrUpdate(listOf(
                        EmailInfo(
                            emailId = email.emailId,
                            read = it.isRead
                        )))
                    // complete returns a Boolean, so the let never yields null and the elvis below
                    // runs only for a null message.
                    completableFuture.complete(InboxResult.Success(email))
                    }?:
                    completableFuture.complete(InboxResult.ClientError(message =  "email null"))
                }
            }

        } catch (e: Exception){
            completableFuture.complete(InboxResult.ClientError(message = e.message))

        }
        return completableFuture
    }

    private fun getOutlookInboxLabelId(account: EmailAccount): String? {
        return database.userLabelDao().getOutLookLableIdByAccount(account.emailAddress)

    }

    /**
     * Fetches the newest inbox message from Gmail, stores it with cache id 100 and returns it.
     * Unlike getLastInboxEmail, it overwrites an existing row. A chat message or an empty inbox
     * gives ClientError.
     */
    fun getSingleGmail(account: EmailAccount): InboxResult<Email> {
        return try {
            val req = GmailService.getGmailCredentials(account = account)
            val gmailService = GmailService.getGmailService(req)
            val result: ListMessagesResponse = gmailService.users().messages().list("me")
                .setLabelIds(listOf("INBOX"))
                .setMaxResults(1).execute()
            val msg: Message? = result.messages.get(0)
            msg?.let {
                val m: Message = gmailService.users().messages().get("me", it.id)
                    .setFields("id, payload, labelIds, snippet, internalDate").execute()
                //ignoring chat messages
                if (m.labelIds.contains("CHAT")) {
                    return InboxResult.ClientError(message = "chat label")
                }
                val email = Email(
                    emailId = m.id,
                    cacheId = 100,
                    labelName = "Inbox",
                    labelId = "INBOX"
                )


               // Attachment flags come from file names: any named part sets hasAttachments, and a
               // .ics name sets hasCalendarInvite.
               m?.payload?.parts?.forEach() { part ->
                    if (part.filename?.isNotEmpty() == true) {
                        if (part.filename.endsWith(".ics", true)) {
                            email.hasCalendarInvite = true
                        }
                        email.hasAttachments = true
                    }
                }


                m.payload.headers.forEach { header ->
                    when (header.name.lowercase()) {
                        "subject" -> email.subject = header.value
                        "message-id" -> {
                            email.headerMessageId = header.value
                        }
                        "in-reply-to" -> {
                            email.headerInReplyTo = header.value
                        }
                        "cc" -> email.cc = header.value
                        "to" -> email.to =
                            if (header.value.startsWith("<") && header.value.endsWith(">")) {
                                // A To value wrapped entirely in angle brackets loses them, so
                                // <a@x> becomes a@x, while Name <a@x> is kept as it is.
                                header.value.replace("<", "").replace(">", "")
                            } else {
                                header.value
                            }
                        "bcc" -> email.bcc = header.value
                        "from" -> email.from = header.value
                        "references" -> {
                            email.headerReferences = header.value
                        }
                    }
                }
                email.snippet = m.snippet
                email.timestamp = m.internalDate
                email.account = account.emailAddress
                // A single-part body is decoded directly; otherwise getMessageBody walks the parts
                // and returns the attachments.
                if(m.payload.body.data != null){
                    email.body = GmailService.base64UrlDecode(m.payload.body.data).toString(Charsets.UTF_8)
                }else {
                    email.attachments = GmailService.getMessageBody(email, m.payload.parts)
                }
                email.attachments?.let {
                    // Attachment rows are inserted only the first time.
                    if (emailAttachmentDao.getAttachmentsForEmailOnce(email.emailId).isEmpty()) {
                        emailAttachmentDao.insertAll(it)
                    }
                }
                val emailList = mutableListOf<Email>()
                val emailInfoList = mutableListOf<EmailInfo>()
                emailInfoList.add(EmailInfo(emailId = m.id, read = !m.labelIds.contains("UNREAD")))
                emailList.add(email)
                emailDao.insertOrUpdate(email)
               emailInfoDao.insertOrUpdate(emailInfoList)
                return InboxResult.Success(data = email)
            }?:return InboxResult.ClientError(message = "something wrong")

        } catch (ex: Exception) {

            return InboxResult.ClientError(message = ex.message)
        }

    }

    /**
     * Loads one Yahoo message by its bare UID from the folder of the account's stored Inbox label,
     * stores it with cache id 100, and returns it. Only Yahoo accounts are served. Errors map as
     * in getEmails, with messages that mention 400 reported as authentication failures.
     */
    suspend fun getYahooEmailById(emailId: String, account: EmailAccount?): InboxResult<Email>{
        if (account?.type == AccountType.YAHOO){

            val userEmail= account.emailAddress
            // The stored label named Inbox supplies the IMAP folder name.
            val userLabel = getUserLabel(userEmail, "Inbox")
            var store : IMAPStore? = null

            try {
                val token = getYahooToken(userEmail)

                val properties = System.getProperties()
                properties.setProperty("mail.imap.auth.mechanisms", "XOAUTH2")
                properties.setProperty("mail.imap.ssl.enable", "true")

                properties.setProperty("mail.imap.auth.login.disable", "true")
                properties.setProperty("mail.imap.auth.plain.disable", "true")

                val session = Session.getDefaultInstance(properties, null)

                store = session.getStore("imap") as IMAPStore

                // The token is non-null here, since getYahooToken returns a token or throws.
                store.connect(Hosts.host("imap.mail.yahoo.com"), Hosts.port(993), userEmail, token?.accessToken)

                val imapFolder = store.getFolder(userLabel?.labelId) as IMAPFolder
                imapFolder.open(Folder.READ_ONLY)

                val fp = FetchProfile()
                fp.add(FetchProfile.Item.ENVELOPE)
                fp.add(FetchProfile.Item.FLAGS)
                fp.add(FetchProfile.Item.CONTENT_INFO)
                fp.add(IMAPFolder.FetchProfileItem.MESSAGE)
                fp.add(UIDFolder.FetchProfileItem.UID)

                // emailId here is the UID alone, not the <folder>_<uid> form; the stored id is
                // rebuilt in that form below.
                val message = imapFolder.getMessageByUID(emailId.toLong())

                var mEmail = Email(0L, 100L, "${imapFolder.name.lowercase()}_${imapFolder.getUID(message)}")
                mEmail.to = arrayOfAddress(message.getRecipients(javax.mail.Message.RecipientType.TO))
                mEmail.cc = arrayOfAddress(message.getRecipients(javax.mail.Message.RecipientType.CC))
                mEmail.bcc = arrayOfAddress(message.getRecipients(javax.mail.Message.RecipientType.BCC))

                val from = message.from[0].toString()
                // Encoded-word From names are decoded with GmailService.base64UrlDecode. In the
                // ISO-8859-1 case, the decoded text is encoded as UTF-8 and decoded again.
                if(from.startsWith("=?utf-8?b?", true)) {
                    val encodedName = message.from[0].toString().substring(9).substringBefore("?= ")
                    mEmail.from = GmailService.base64UrlDecode(encodedName).decodeToString()
                } else if (from.startsWith("=?iso-8859-1?b?", true)){
                    val encodedName = message.from[0].toString().substring(14).substringBefore("?= ")
                    val iso88591Decoded = String(GmailService.base64UrlDecode(encodedName), Charset.forName("ISO-8859-1"))
                    val utf8arr = iso88591Decoded.toByteArray(Charset.forName("UTF-8"))
                    mEmail.from = utf8arr.decodeToString()
                } else {
                    mEmail.from = message.from[0].toString()
                }

                mEmail.subject = message.subject
                mEmail.timestamp = message.receivedDate.time
                mEmail.account = userEmail
                YahooUtils.parseMessageBody(mEmail, message as MimeMessage)

                val seen = message.isSet(Flags.Flag.SEEN)
                val emailInfo = EmailInfo(mEmail.emailId, read = seen)
                // The EmailInfo row is written before the email row.
                emailInfoDao.insertOrUpdate(listOf(emailInfo))

                // save files attached to email if they are a calendar invite
                try {
                    val multiPart = message.content as Multipart
                    val attachments = ArrayList<EmailAttachment>()
                    for (i in 0 until multiPart.count) {
                        if (multiPart.getBodyPart(i).fileName != null) {
                            mEmail.hasAttachments = true
                            val contentType = multiPart.getBodyPart(i).contentType
                            if (contentType.split(";")[0].contains("calendar", true)) {
                                mEmail.hasCalendarInvite = true
                            }
                            multiPart.getBodyPart(i)?.let {
                                attachments.add(EmailAttachment(
                                    Random().nextInt().toString(),
                                    mEmail.emailId,
                                    it.fileName,
                                    it.contentType.split(";")[0]))
                            }
                        }
                    }
                    if (mEmail.hasCalendarInvite == true) {
                        emailAttachmentDao.insertAttachments(mEmail.emailId, attachments)
                    }
                } catch (ex: Exception) {
                    //no attachment info available
                }

                // A seen message has any pending notification cancelled.
                if (message.isSet(Flags.Flag.SEEN)) {
                    clearEmailNotificationById(mEmail.emailId)
                }
                emailDao.insertOrUpdate(mEmail)
                // The folder is closed without expunging before finally closes the store.
                imapFolder.close(false)
                return InboxResult.Success(mEmail)
            } catch (E: AuthenticationFailedException) {
                Timber.d("yahoo:: there was an authentication error - " + E.message)
                return InboxResult.ClientError(E)
            } catch (E: Exception) {
                if(E.message != null && E.message!!.contains("400")){
                    return InboxResult.ClientError(AuthenticationFailedException())
                }
                Timber.d("yahoo:: there was an error - " + E.message)
                return InboxResult.ClientError(E)
            }
            finally {
                store?.close()
            }
        } else {
            return InboxResult.ClientError(message = "account type incorrect")
        }
    }

    /**
     * Cancels the email's notification when its EmailInfo stores one, then clears the stored ids
     * through removeNotificationId.
     */
    fun clearEmailNotificationById(emailId: String) {
        val emailInfo = emailInfoDao.getEmailInfo(emailId)

        emailInfo?.noticationId?.let {
            cancelNotification(it.toInt())
            removeNotificationId(emailId)
        }
    }

    /**
     * Clears both notification ids on the row and cancels the summary notification once no email
     * refers to it. The row is updated before counting so this email no longer counts. With two
     * emails on summary 7, clearing the first leaves a count of 1 and the summary stays; clearing
     * the second leaves 0 and summary 7 is cancelled.
     */
    private fun removeNotificationId(emailId: String) {
        val info = emailInfoDao.getEmailInfo(emailId) ?: return

        val summaryId = info.summaryNoticationId
        info.noticationId = null
        info.summaryNoticationId = null

        emailInfoDao.update(info)

        summaryId?.let {
            if (emailInfoDao.getNotificationCountBySummaryId(it) == 0) {
                cancelNotification(it.toInt())
            }
        }
    }

    /**
     * Ids are stored as Long and narrowed to Int here for NotificationManager.
     */
    private fun cancelNotification(notificationId: Int) {
        val notificationManager =
            LauncherApp.application
                .applicationContext
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationId)
    }

    /**
     * Both ids are stored only when the email has an EmailInfo row.
     */
    fun insertNotificationID(emailId: String, notificationId: Int, summaryNotificationId: Int) {
        val info = emailInfoDao.getEmailInfo(emailId)
        info?.noticationId = notificationId.toLong()
        info?.summaryNoticationId = summaryNotificationId.toLong()
        info?.let { emailInfoDao.update(it) }
    }

    /**
     * Applies a token pushed from outside, only when the account has a stored token and either no
     * stored timeStamp or an older one. With a stored timeStamp of 1000, 1200 is applied and 900
     * is ignored. When the update applies, a non-numeric expiration throws NumberFormatException
     * to the caller.
     */
    fun updateYahooUserToken(accessToken: String, refreshToken: String, emailAddress: String, accessTokenExpiration: String, timeStamp: String) {
        val token = database.yahooTokenDao().get(emailAddress) ?: return

        if(token.timeStamp == null
            || isYahooTokenNeedUpdateByTimeStamp(token.timeStamp, timeStamp)) {
            token.accessToken = accessToken
            token.refreshToken = refreshToken
            token.expirationTime = accessTokenExpiration.toLong()
            token.timeStamp = timeStamp
            database.yahooTokenDao().update(token)
        }
    }

    /**
     * Compares the stamps as numbers; when either fails to parse, the update is refused.
     */
    private fun isYahooTokenNeedUpdateByTimeStamp(oldTimeStamp: String?, newTimeStamp: String): Boolean {
        if(oldTimeStamp == null) {
            return true
        }

        var isTimeStap : Boolean = false
        try {
            isTimeStap = (newTimeStamp.toLong() > oldTimeStamp.toLong())
        } catch (e: Exception) {
        }

        return isTimeStap
    }

    /**
     * Removes legacy email, attachment and EmailInfo rows through their DAOs.
     */
    fun cleanDB(){
        emailDao.clearLegacyEmails()
        emailAttachmentDao.deleteLegacyAttachments()
        emailInfoDao.deleteLegacyEmailInfo()
    }

    /**
     * Resolves to a helper ready for this Outlook account. Other account types give null. The
     * helper is returned at once when the account is selected, or after a silent token
     * reacquisition when another account is selected. A missing helper or Microsoft id completes
     * the future exceptionally.
     */
    fun checkOutlookSwitchAccount(account: EmailAccount): CompletableFuture<AuthenticationHelper?> {

        val future: CompletableFuture<AuthenticationHelper?> = CompletableFuture()

        if (account.type != AccountType.OUTLOOK) {
            future.complete(null)
        } else {
            val authenticationHelper: AuthenticationHelper? =
                AuthenticationHelper.getInstance(app)?.get()

            if (authenticationHelper != null) {

                if (authenticationHelper.selectedAccount?.id == account.microsoftAccountId) {
                    future.complete(authenticationHelper)
                } else if (account.microsoftAccountId != null) {
                    authenticationHelper.reAcquireTokenSilently(account.microsoftAccountId!!)
                        .thenAccept {

                            future.complete(authenticationHelper)

                        }
                } else {
                    future.completeExceptionally(Exception("microsoftAccountId null"))
                }
            } else {
                future.completeExceptionally(Exception("authHelper null"))
            }
        }

        return future
    }

    /**
     * Stores the summary notification id on the account's row.
     */
    fun insertSummaryNotificationByAccount(emailAccount: EmailAccount, summaryID: Int) {
        database.emailAccountDao().updateAccountSummaryID(summaryID, emailAccount.emailAddress)
    }
}
