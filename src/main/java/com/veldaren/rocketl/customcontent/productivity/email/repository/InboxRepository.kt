package com.veldaren.rocketl.customcontent.productivity.email.repository

import android.app.Application
import androidx.preference.PreferenceManager
import com.google.api.client.googleapis.batch.json.JsonBatchCallback
import com.google.api.client.googleapis.json.GoogleJsonError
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
import com.veldaren.rocketl.customcontent.productivity.email.feat.responsereminders.ResponseAlarmManager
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

class InboxRepository(private val app: Application) {
    companion object {
        @Volatile
        private var instance: InboxRepository? = null
        fun getRepository(app: Application): InboxRepository {
            // Double-checked locking keeps one repository per process. The Application passed
            // first is the one kept.
            return instance ?: synchronized(InboxRepository::class) {
                if (instance == null) {
                    instance = InboxRepository(app)
                }
                instance!!
            }
        }
    }

    //Database objects
    private var database = InboxDatabase.getDatabase(app)
    private val emailDao = database.emailDao()
    private val emailAttachmentDao = database.emailAttachmentDao()
    private val userLabelDao = database.userLabelDao()
    private val responseReminderDao = database.responseReminderDao()
    private val blockedEmailDao = database.blockedEmailDao()
    private val emailInfoDao = database.emailInfoDao()
    private val scheduledResponseReminderDao = database.scheduledResponseReminderDao()

    //Api
    private val cloudFunctionService = CloudFunctionService
    private val responseAlarmManager = ResponseAlarmManager(app)
    private val yahooService = YahooService.create()
    private val yahooTokenMutex = Mutex()

    /**
     * Gets a page of emails for the given account and label.
     */
    suspend fun getEmails(account: EmailAccount?, labelId: Long, label: UserLabel?, blockedEmails: List<String>? = null, maxResults: Int? = 10, pageToken: String? = null, isAutoSync: Boolean? = false): CompletableFuture<InboxResult<List<Email>>> {
        val future = CompletableFuture<InboxResult<List<Email>>>()

        // A null account completes the future with a ClientError and returns at once.
        when (account?.type ?: return future.apply {
            complete(InboxResult.ClientError(errorMessage = "No account selected"))
        }) {
            AccountType.GMAIL -> {
                try {
                    val credential = GmailService.getGmailCredentials(account)
                    if (credential.selectedAccountName == null) credential.selectedAccountName = account.emailAddress
                    // This value is captured before the request and compared at 179. Results are
                    // stored only for the account it names.
                    val selectedAccountName = credential.selectedAccountName
                    val service = GmailService.getGmailService(credential)

                    val listBuilder = StringBuilder()
                    // The blocked addresses are joined with OR, with a separator only between
                    // entries. For ["a@x", "b@y"] the query is "to:a@x OR from:a@x OR cc:a@x OR
                    // subject:a@x OR to:b@y OR ...".
                    blockedEmails?.forEachIndexed { index, email ->
                        listBuilder.append("to:$email OR from:$email OR cc:$email OR subject:$email")
                        if (index < blockedEmails.size - 1) listBuilder.append(" OR ")
                    }
                    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(app)
                    val fresh = sharedPreferences.getString("start_fresh_date", null)
                    if (fresh != null) {
                        // The date filter is applied when a date is stored, unless it is
                        // explicitly disabled, since the flag defaults to true. It is separated
                        // from any blocked-address terms by a space.
                        if (sharedPreferences.getBoolean("start_fresh_enabled", true)) {
                            if (listBuilder.isNotBlank()) listBuilder.append(" ")
                            listBuilder.append("after:$fresh")
                        }
                    }
                    val query = listBuilder.toString()

                    // A null label throws here, and the exception is reported as a NetworkError by
                    // the catch below.
                    val messageResponse = service.users().messages()
                            .list("me").setLabelIds(listOf(label!!.labelId))
                            .setQ(query)
                            .setPageToken(pageToken)
                            .setMaxResults(maxResults?.toLong())
                            .execute()

                    val emails = ArrayList<Email>()
                    val emailInfos = ArrayList<EmailInfo>()

                    messageResponse.messages?.apply {
                        val batch = service.batch()

                        val messageCallback = object : JsonBatchCallback<Message>() {
                            override fun onSuccess(message: Message, responseHeaders: HttpHeaders) {
                                val email = Email(0, labelId, message.id, threadId = message.id, snippet = message.snippet, labelName = label?.name ?: "", labelId = label?.labelId ?: "", timestamp = message.internalDate)
                                parseHeadersAndBody(email, message)

                                // A message counts as read when its labels lack "UNREAD". Null
                                // labels count as unread.
                                val emailInfo = EmailInfo(emailId = email.emailId, isRead = message.labelIds?.contains("UNREAD")?.not() ?: false)
                                emailInfos.add(emailInfo)

                                message.payload.parts?.forEach {
                                    val newName = Random().nextInt().toString()
                                    if(it.mimeType == "text/calendar")
                                        message.payload.body.attachmentId = newName

                                    // A part counts as an attachment when it is a calendar part or
                                    // carries an attachmentId. Calendar parts without a filename
                                    // are given "Invite.ics".
                                    if(it.mimeType == "text/calendar" || it.body.attachmentId != null) {
                                        if(it.mimeType == "text/calendar") {
                                            email.hasCalendarInvite = true

                                            if (it.filename.isBlank())
                                                it.filename = "Invite.ics"
                                        }

                                        if(email.hasCalendarInvite == true || it.body.attachmentId != null) email.hasAttachments = true
                                    }
                                }

                                emails.add(email)
                                if(message.labelIds?.contains("UNREAD")?.not() == true) {
                                    clearEmailNotificationById(email.emailId)
                                }
                            }

                            override fun onFailure(e: GoogleJsonError, responseHeaders: HttpHeaders) {
                                Timber.e("Email fetch failed: ${e.toPrettyString()}")
                            }
                        }

                        // Each listed message id becomes one queued get request. The requested
                        // fields are those read in onSuccess.
                        forEach {
                            val emailQuery = service.users().messages().get("me", it.id).setFields("id, labelIds, snippet, payload.headers, payload.parts, internalDate")
                            batch.queue(emailQuery.buildHttpRequest(), Message::class.java, Exception::class.java, messageCallback)
                        }

                        val start = System.currentTimeMillis()
                        // Callbacks run while execute() is running, so emails and emailInfos are
                        // filled before the writes below. A message whose request fails is only
                        // logged and is left out of the page.
                        batch.execute()
                        val end = System.currentTimeMillis() - start

                        // A null pageToken marks the first page. Either event carries the batch
                        // time in milliseconds.
                        if (pageToken == null) {
                            Event("inbox_initial_load_time", EventType.System, EventImportance.Info, EventActivityLevel.Passive, null).apply {
                                params["Time"] = end.toString()
                            }
                        } else {
                            Event("inbox_page_load_time", EventType.System, EventImportance.Info, EventActivityLevel.Passive, null).apply {
                                params["Time"] = end.toString()
                            }
                        }.also {
                            Utils.trackEvent(it)
                        }
                    }

                    //Do not update the pageToken and do not add the items to the database if this email account is no longer selected
                    if(selectedAccountName == account.emailAddress) {
                        // "-1" is stored when the API returns no next page.
                        updatePageToken(labelId, messageResponse.nextPageToken ?: "-1", account)

                        emailInfoDao.insertOrUpdate(emailInfos)
                        emailDao.insertOrUpdateList(emails, 100)

                        future.complete(InboxResult.Success(emails))
                    } else {
                        future.complete(InboxResult.Success())
                    }
                } catch (ex: Exception) {
                    val event = Event("email_error", EventType.Error, EventImportance.Error, EventActivityLevel.Passive, "getEmailFromApi_gmail", null)

                    event.params["exception_message"] = ex.message.toString()
                    ex.localizedMessage?.let { event.params["exception"] = it }

                    Utils.trackEvent(event)
                    Timber.e("getFirstPageEmailsForLabelFromAPI(): " + ex.message)
                    future.complete(InboxResult.NetworkError<List<Email>>(ex))
                }
            }

            AccountType.OUTLOOK -> {
                val authenticationHelper = AuthenticationHelper.getInstance(app)?.get()

                if (authenticationHelper != null) {
                    // Create a graph client

                    var graphHelper = GraphHelper.getInstance(authenticationHelper)

                    Timber.d("JORDANTEST OUTLOOK 0")
                    // When the helper is signed in to a different Microsoft account, a token for
                    // this account is fetched and blocks until it arrives. A new GraphHelper is
                    // then built for that token.
                    if (authenticationHelper.selectedAccount != null && authenticationHelper.selectedAccount?.id != account.microsoftAccountId) {
                        Timber.d("JORDANTEST OUTLOOK 1")
                        authenticationHelper.reAcquireTokenSilently(account.microsoftAccountId!!).get()
                        Timber.d("JORDANTEST OUTLOOK 2")
                        graphHelper = GraphHelper.newInstance(authenticationHelper)
                        Timber.d("JORDANTEST OUTLOOK 3")
                    }

                    val address = account.emailAddress
                    val emailInfos = ArrayList<EmailInfo>()

                    try {
                        // This future is completed later, inside thenAccept, so the future
                        // returned from this method may still be pending for Outlook accounts.
                        // Only the first blocked address is passed to the query.
                        graphHelper.getEmailsAsync(label!!.labelId, maxResults ?: 10, blockedEmails?.get(0), pageToken).thenAccept { messagePage ->
                            val emails = ArrayList<Email>()

                            var nextLink: String? = null
                            messagePage?.value?.apply {
                                nextLink = messagePage.nextLink

                                for (message in this) {
                                    val email = Email(emailId = message.id,
                                            threadId = message.id,
                                            to = message.toRecipients.arrayOfAddress(),
                                            from = message.from.emailAddress.name + " <" + message.from.emailAddress.address + ">",
                                            cc = message.ccRecipients.arrayOfAddress(),
                                            subject = message.subject,
                                            body = message.body.content ?: "",
                                            account = account.emailAddress,
                                            labelName = label.name,
                                            labelId = label.labelId,
                                            timestamp = message.receivedDateTime?.toEpochSecond()?.times(1000) ?: 0)
                                    emails.add(email)

                                    emailInfos.add(EmailInfo(email.emailId, message.isRead))

                                    email.owaUrl = message.webLink
                                    if (message.isRead == false) {
                                        clearEmailNotificationById(email.emailId)
                                    }
                                }
                            }

                            if (address == account.emailAddress) {
                                // The skiptoken is cut out of nextLink. For example,
                                // "...&$skiptoken=abc&x=1" gives "abc". With no nextLink, "-1" is
                                // stored.
                                updatePageToken(labelId,
                                    nextLink?.split("\$skiptoken=")?.get(1)?.split("&")?.get(0)
                                        ?: "-1",
                                    account
                                )

                                emailInfoDao.insertOrUpdate(emailInfos)
                                emailDao.insertOrUpdateList(emails, 100)

                                future.complete(InboxResult.Success(emails))
                            } else {
                                future.complete(InboxResult.Success())
                            }
                        }
                    } catch (ex: Exception) {
                        future.complete(InboxResult.ClientError(errorMessage = "JORDANTEST OutLook API Issue: ${ex.message}"))
                    }
                } else {
                    future.complete(InboxResult.ClientError(errorMessage = "JORDANTEST Could not create AuthenticationHelper instance"))
                }
            }

            AccountType.YAHOO -> {
                val address = account.emailAddress

                val emails = ArrayList<Email>()
                val emailInfos = ArrayList<EmailInfo>()

                var store: IMAPStore? = null
                try {
                    val accessToken = getYahooToken(address)

                    // These are JVM-wide system properties. XOAUTH2 is forced by disabling LOGIN
                    // and PLAIN, and protocol tracing is on with authentication lines left out.
                    val props = System.getProperties()
                    props.setProperty("mail.imap.auth.mechanisms", "XOAUTH2")
                    props.setProperty("mail.imap.ssl.enable", "true")
                    props.setProperty("mail.imap.auth.login.disable", "true")
                    props.setProperty("mail.imap.auth.plain.disable", "true")
                    props.setProperty("mail.debug", "true")
                    props.setProperty("mail.debug.auth", "false")

                    // getDefaultInstance returns one shared Session. Properties passed on later
                    // calls do not replace those of the first call.
                    val session = Session.getDefaultInstance(props, null)
                    session.debug = true // Print protocol trace info

                    val inboxStore = session.getStore("imap") as IMAPStore
                    store = inboxStore

                    //Connect to Message Store using Xoauth2
                    inboxStore.connect("imap.mail.yahoo.com", 993, address, accessToken.accessToken)

                    // For Yahoo, the label's labelId is used as the IMAP folder name.
                    val inbox = inboxStore.getFolder(label!!.labelId) as IMAPFolder

                    inbox.open(Folder.READ_ONLY)

                    var messageCount = inbox.messageCount

                    // Continue below the last email already loaded for this page token
                    if (!pageToken.isNullOrEmpty()) {
                        database.emailDao().getEmailByEmailIDOnce(pageToken)?.let {
                            // The page token is an emailId in the form "<folder>_<uid>" built at
                            // 332. The UID is mapped back to its message number, and 1 is
                            // subtracted so the next page starts just below that email. When the
                            // id is not in the database, paging restarts from the newest message.
                            messageCount = inbox.getMessageByUID(it.emailId.split("_")[1].toLong()).messageNumber - 1
                        }
                    }

                    // The page covers maxResults message numbers ending at messageCount,
                    // defaulting to 10. For example, 250 messages with maxResults 10 give messages
                    // 241..250, reversed so the newest comes first. first is clamped to 1 for
                    // short folders.
                    var first = messageCount - (if (maxResults == null) { 10-1 } else { maxResults - 1 })
                    if (first < 1) first = 1
                    val messages = inbox.getMessages(first, messageCount).reversedArray()

                    // Envelope, flags, content info, full message and UID are prefetched for the
                    // whole page. If that runs out of memory, the error is swallowed and the data
                    // is loaded per message when read.
                    val fp = FetchProfile()
                    fp.add(FetchProfile.Item.ENVELOPE)
                    fp.add(FetchProfile.Item.FLAGS)
                    fp.add(FetchProfile.Item.CONTENT_INFO)
                    fp.add(IMAPFolder.FetchProfileItem.MESSAGE)
                    fp.add(UIDFolder.FetchProfileItem.UID)
                    try {
                        inbox.fetch(messages, fp)
                    } catch (_: OutOfMemoryError) {

                    }

                    for (message in messages) {
                        val messageUID = "${inbox.name.lowercase()}_${inbox.getUID(message)}"
                        val email = Email(0, labelId, messageUID, labelName = label.name, labelId = label.labelId)
                        email.to = arrayOfAddress(message.getRecipients(javax.mail.Message.RecipientType.TO))
                        email.cc = arrayOfAddress(message.getRecipients(javax.mail.Message.RecipientType.CC))
                        email.bcc = arrayOfAddress(message.getRecipients(javax.mail.Message.RecipientType.BCC))

                        var from = message.from[0].toString()

                        // RFC 2047 "B" encoded senders are matched case-insensitively. The text
                        // before "?= " is base64-decoded, and any other sender text is used as is.
                        if(from.startsWith("=?utf-8?b?", true)) {
                            from = from.substring(9)

                            from = from.substringBefore("?= ")
                            val decFrom = GmailService.base64UrlDecode(from)

                            from = decFrom.decodeToString()
                        } else if(from.startsWith("=?iso-8859-1?b?", true)) {
                            from = from.substring(14)

                            from = from.substringBefore("?= ")

                            val decFrom = GmailService.base64UrlDecode(from)

                            // The decoded bytes are read as ISO-8859-1 characters.
                            val iso88591Result = String(decFrom, Charset.forName("ISO-8859-1"))

                            val utf8Result = iso88591Result.toByteArray(Charset.forName("UTF-8")).decodeToString()

                            from = utf8Result
                        } else {
                            from = message.from[0].toString()
                        }

                        email.from = from

                        email.subject = message.subject
                        email.timestamp = message.receivedDate.time
                        email.account = address

                        YahooUtils.parseMessageBody(email, message as MimeMessage)

                        // isRead mirrors the IMAP SEEN flag.
                        emailInfos.add(EmailInfo(email.emailId, message.isSet(Flags.Flag.SEEN)))

                        // A failure while reading attachments does not keep the email from being listed
                        try {
                            // Content that is not multipart throws here. The catch then skips
                            // attachment parsing and the email is still listed.
                            val multiPart = message.content as Multipart

                            val emailAttachments = ArrayList<EmailAttachment>()
                            for (i in 0 until multiPart.count) {
                                val part = multiPart.getBodyPart(i)

                                // Only parts with a filename count as attachments.
                                if (part.fileName == null) continue

                                // The MIME type is the content type before ";". For example,
                                // "text/calendar; method=REQUEST" gives "text/calendar".
                                if(multiPart.getBodyPart(i).contentType.split(";")[0].contains("calendar", true)) {
                                    email.hasCalendarInvite = true
                                }

                                email.hasAttachments = true
                                val newName = Random().nextInt().toString()

                                emailAttachments.add(EmailAttachment(newName, email.emailId, part.fileName, part.contentType.split(";")[0]))
                            }

                            // Attachment rows are stored only for emails carrying a calendar
                            // invite.
                            if(email.hasCalendarInvite == true) {
                                emailAttachmentDao.insertAttachments(email.emailId, emailAttachments)
                            }
                        } catch (_: Exception) {
                        }

                        emails.add(email)
                        if(message.isSet(Flags.Flag.SEEN))
                        {
                            clearEmailNotificationById(email.emailId)
                        }
                    }

                    // Passing false closes the folder without expunging. The folder was opened
                    // read-only anyway.
                    inbox.close(false)
                } catch(e: AuthenticationFailedException) {
                    Timber.d("JORDANTEST yahoo:: there was an authentication error - ${e.message}")
                    future.complete(InboxResult.ClientError<List<Email>>(error = e))
                } catch (e: Exception) {
                    if(e.message?.contains("400") == true) {
                        // A CompletableFuture keeps only its first completion, so this result wins
                        // over the complete calls at 415, 431 and 433, which then have no effect.
                        future.complete(InboxResult.ClientError<List<Email>>(error = AuthenticationFailedException()))
                    }
                    Timber.d("JORDANTEST yahoo:: there was an error - ${e.message}")
                    future.complete(InboxResult.ClientError<List<Email>>(error = e))
                } finally {
                    // The store is closed on every path, including after errors.
                    store?.close()
                }

                // This block also runs after a caught error, with whatever emails were read before
                // it. The future already holds the error, so only the page token and database
                // writes take effect.
                if(address == account.emailAddress) {
                    // The next page token is the emailId of the last email in the list, which is
                    // the oldest one because the page was reversed. With no emails it is "-1".
                    updatePageToken(labelId, emails.lastOrNull()?.emailId ?: "-1", account)

                    emailInfoDao.insertOrUpdate(emailInfos)

                    try {
                        // A failure while storing emails is only logged, so the result still
                        // reports success.
                        emailDao.insertOrUpdateList(emails, 100)
                    } catch(e: Exception) {
                        Timber.d(e)
                    }

                    future.complete(InboxResult.Success(emails))
                } else {
                    future.complete(InboxResult.Success())
                }
            }

            else -> future.complete(InboxResult.ClientError(errorMessage = "No account selected"))
        }

        // Gmail and Yahoo results are already set here, because their calls block.
        return future
    }

}
