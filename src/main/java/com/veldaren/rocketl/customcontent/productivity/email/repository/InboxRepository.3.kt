package com.veldaren.rocketl.customcontent.productivity.email.repository

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import biweekly.Biweekly
import biweekly.ICalendar
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.customcontent.productivity.email.api.GmailService
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAttachment
import com.veldaren.rocketl.customcontent.productivity.email.vo.UserLabel
import com.veldaren.rocketl.customcontent.productivity.email.vo.YahooToken
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.GraphHelper
import com.veldaren.rocketl.customcontent.productivity.providers.yahoo.YahooUtils
import com.veldaren.rocketl.util.Utils
import kotlinx.coroutines.flow.Flow
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CompletableFuture

class InboxRepository(private val app: Application) {

    private var database = InboxDatabase.getDatabase(app)
    val emailAttachmentDao = database.emailAttachmentDao()

    companion object {
        @Volatile
        private var INSTANCE: InboxRepository? = null

        fun getRepository(app: Application): InboxRepository {
            // Double-checked locking: the @Volatile field makes a finished instance visible to
            // every thread, and the second null check inside the lock keeps two racing callers
            // from each building one.
            return INSTANCE ?: synchronized(InboxRepository::class) {
                INSTANCE ?: InboxRepository(app).also { INSTANCE = it }
            }
        }
    }

    /**
     * Yahoo tokens are keyed by the account's email address.
     */
    private suspend fun getYahooTokenFromDB(account: EmailAccount): YahooToken? =
        database.yahooTokenDao().get(account.emailAddress)

    private fun attachmentFile(attachmentsDir: File, filename: String): File {
        val file = File(attachmentsDir, filename)
        // The trailing separator stops a sibling directory whose name only starts with the same
        // text, such as "email_attachments2", from passing the prefix check.
        val dirPath = attachmentsDir.canonicalPath + File.separator
        // Comparing canonical paths resolves "..", separators and symlinks in the filename, so any
        // name that would land outside attachmentsDir is rejected before anything is written.
        if (!file.canonicalPath.startsWith(dirPath)) {
            throw IllegalArgumentException("Invalid attachment filename")
        }
        return file
    }

    fun getEmailAttachments(emailId: String): Flow<List<EmailAttachment>> {
        return emailAttachmentDao.getAttachmentsForEmail(emailId)
    }

    fun getEmailAttachmentsOnce(emailId: String): List<EmailAttachment> {
        return emailAttachmentDao.getAttachmentsForEmailOnce(emailId)
    }

    fun insertEmailAccount(emailAccount: EmailAccount) {
        database.emailAccountDao().insert(emailAccount)

    }

    fun getEmailAccount(emailAddress: String): EmailAccount? = database.emailAccountDao().getEmailAccount(emailAddress)

    suspend fun getEmailAccountSync(emailAddress: String): EmailAccount = database.emailAccountDao().getEmailAccountSync(emailAddress)

    suspend fun getUserLabel(emailAddress: String, name: String): UserLabel? {
        return database.userLabelDao().getLabelForAcountAndName(emailAddress, name)
    }

    fun getEmailAccounts() = database.emailAccountDao().getEmailAccounts()

    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun downloadCalendarAttachment(account: EmailAccount, attachment: EmailAttachment): Pair<List<ICalendar>, Intent> {
        var parsedAttachment = emptyList<ICalendar>()
        // mkdir creates only this one level under filesDir and returns false when the directory
        // already exists; the result is not checked.
        val attachmentsDir = File(app.filesDir, "email_attachments").also { it.mkdir() }
        val savedAttachment = attachmentFile(attachmentsDir, attachment.filename)
        // getUriForFile throws IllegalArgumentException unless the authority matches a declared
        // FileProvider whose paths cover this file.
        val savedAttachmentUri = FileProvider.getUriForFile(app, "com.veldaren.rocketl.emailfileprovider", savedAttachment)
        val savedAttachmentIntent = Intent().apply {
            action = Intent.ACTION_VIEW
            // Lets the app that handles ACTION_VIEW read the content URI without broader file
            // access.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(savedAttachmentUri, attachment.mimeType)
        }
        try {
            var byteArray: ByteArray? = null
            when (account.type) {
                AccountType.GMAIL -> {
                    try {
                        val gmailService = GmailService.getGmailService(GmailService.getGmailCredentials(account))
                        // "me" is the Gmail API alias for the user that the credentials belong to.
                        val cTmpMsgPart = gmailService.users().messages().attachments().get("me", attachment.emailId, attachment.id).execute()
                        // The Gmail API returns attachment data as base64url, not standard base64,
                        // so it needs the URL-safe decoder.
                        byteArray = GmailService.base64UrlDecode(cTmpMsgPart.data)
                        Timber.d(attachment.mimeType)
                        Timber.d(byteArray.toString())
                    }
                    catch (e: OutOfMemoryError){
                        Toast.makeText(LauncherApp.application.applicationContext, LauncherApp.application.applicationContext.getString(R.string.not_enough_memory_to_download_attachment), Toast.LENGTH_SHORT).show()
                    }
                }
                AccountType.OUTLOOK -> AuthenticationHelper.getInstance(app)?.get()?.let {
                    val graphClient = GraphHelper.getInstance(it)
                    try {
                        graphClient.getOutlookAttachmentById(attachment.emailId, attachment.id).thenAccept { retrievedAttachment ->
                            byteArray = retrievedAttachment.rawObject.contentBytes
                        }
                    }
                    catch (e: Exception) {
                        Timber.d("Outlook API issue when downloading attachment")
                    }
                }
                AccountType.YAHOO -> {
                    byteArray = YahooUtils.getAttachmentById(LauncherApp.application, account.emailAddress, attachment.emailId, attachment.filename)
                }
            }
            //the file writing is done here instead of several times in the functions above
            Timber.d("JORDANTEST WRITING ATTACHMENT BYTES")
            byteArray?.let {
                val fos = FileOutputStream(savedAttachment)
                fos.write(it)
                fos.close()
            }

            // Parsing reads the saved file, so the result reflects whatever the file holds after
            // the write above.
            parsedAttachment = Biweekly.parse(savedAttachment).all()

        } catch (e: Exception) {
            Event("email_error", EventType.Error, EventImportance.Error, EventActivityLevel.Passive, "download attachment").also {
                // toString() turns a null message into the text "null", so this key is always set;
                // the localized message below is added only when it is present.
                it.params["exception_message"] = e.message.toString()
                e.localizedMessage?.let { message -> it.params["exception"] = message }
                Utils.trackEvent(it)
            }
            Timber.d("EmailBody: error occurred - ${e.message}")
        }
        // The intent is built before any download, so it is returned even when downloading or
        // parsing failed; the calendar list stays empty in that case.
        return Pair(parsedAttachment, savedAttachmentIntent)
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    @SuppressLint("WrongThread")
    suspend fun downloadAttachment(account: EmailAccount, attachment: EmailAttachment): CompletableFuture<Intent?> {
        // Completed with the viewer intent once the bytes are on disk, or cancelled on failure;
        // callers wait on this future rather than on the suspend call.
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
                        val cTmpMsgPart = gmailService.users().messages().attachments().get("me", attachment.emailId, attachment.id).execute()
                        byteArray = GmailService.base64UrlDecode(cTmpMsgPart.data)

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
                        // On a CompletableFuture, cancel(true) cannot interrupt any work; it
                        // completes the future exceptionally with a CancellationException, which
                        // callers see as the failure signal.
                        downloadResult.cancel(true)
                    }
                }
                AccountType.OUTLOOK -> AuthenticationHelper.getInstance(app)?.get()?.let {
                    // a null selected account id still goes through the comparison below
                    it.selectedAccount?.id.let { accountId ->
                        if (accountId != account.microsoftAccountId) {
                            account.microsoftAccountId?.let { it1 ->
                                val reAcquireTokenSilently = it.reAcquireTokenSilently(it1)
                                reAcquireTokenSilently.thenAccept { _ ->
                                    val graphClient = GraphHelper.getInstance(it)
                                    try {
                                        graphClient.getOutlookAttachmentById(attachment.emailId, attachment.id).thenAccept { retrievedAttachment ->
                                            byteArray = retrievedAttachment.rawObject.contentBytes
                                            savedAttachment!!.outputStream().run {
                                                byteArray?.let {
                                                    write(it)
                                                    close()
                                                    downloadResult.complete(savedAttachmentIntent)
                                                }
                                            }
                                        }
                                    }
                                    catch (e: Exception) {
                                        Timber.d("Outlook API issue when downloading attachment")
                                        downloadResult.cancel(true)
                                    }
                                }
                            }
                        }
                        else {
                            val graphClient = GraphHelper.getInstance(it)
                            try {Timber.d("GETTING IT")
                                graphClient.getOutlookAttachmentById(attachment.emailId, attachment.id).thenAccept { retrievedAttachment ->
                                    byteArray = retrievedAttachment.rawObject.contentBytes
                                    savedAttachment.outputStream().run {
                                        byteArray?.let {
                                            write(it)
                                            close()
                                            downloadResult.complete(savedAttachmentIntent)
                                        }
                                    }
                                }
                            }
                            catch (e: Exception) {
                                Timber.d("Outlook API issue when downloading attachment")
                                downloadResult.cancel(true)
                            }
                        }
                    }
                }
                AccountType.YAHOO -> {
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

    fun triggerGMailOAuth(emailAccount: EmailAccount): InboxResult<Unit> {
        return try {
            val gmailCredentials = GmailService.getGmailCredentials(emailAccount)
            val gmailService = GmailService.getGmailService(gmailCredentials)
            // A single-result inbox listing is the smallest call that still needs authorization,
            // so it exercises the credentials without fetching real mail.
            gmailService.users().messages().list("me").setLabelIds(listOf("INBOX")).setMaxResults(1L).execute()
            InboxResult.Success()
        } catch (e: Exception) {
            Timber.d(e.toString())
            InboxResult.ClientError(e)
        }
    }

}
