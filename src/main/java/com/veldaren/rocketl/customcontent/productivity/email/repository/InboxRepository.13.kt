package com.veldaren.rocketl.customcontent.productivity.email.repository

import android.app.Application
import androidx.paging.DataSource
import com.google.firebase.messaging.FirebaseMessaging
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.customcontent.productivity.email.api.CloudFunctionService
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.db.EmailDao
import com.veldaren.rocketl.customcontent.productivity.email.db.EmailInfoDao
import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase
import com.veldaren.rocketl.customcontent.productivity.email.utils.InboxUtils
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailInfo
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailWithInfo
import com.veldaren.rocketl.customcontent.productivity.email.vo.UserLabel
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.GraphHelper
import com.veldaren.rocketl.util.Utils
import com.sun.mail.imap.IMAPFolder
import com.sun.mail.imap.IMAPStore
import javax.mail.Flags
import javax.mail.Folder
import javax.mail.Message
import javax.mail.Session
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await
import timber.log.Timber

/**
 * Keeps the local email cache and the provider calls that change server state. The DAO and
 * database fields are lateinit, so any call before they are assigned throws
 * UninitializedPropertyAccessException.
 */
class InboxRepository(private val app: Application) {

    lateinit var emailDao: EmailDao
    lateinit var emailInfoDao: EmailInfoDao
    private lateinit var database: InboxDatabase
    private lateinit var cloudFunctionService: CloudFunctionService

    companion object {
        /**
         * Volatile so a thread that reads a non-null INSTANCE also sees the constructed object.
         */
        @Volatile
        private var INSTANCE: InboxRepository? = null

        // Lazily creates the shared instance with double-checked locking
        fun getRepository(app: Application): InboxRepository {
            if (INSTANCE == null) {
                synchronized(InboxRepository::class) {
                    // Checked again under the lock so two threads that both passed the first check
                    // don't each build an instance. Later calls ignore their app argument.
                    if (INSTANCE == null) {
                        INSTANCE = InboxRepository(app)
                    }
                }
            }
            // Cannot be null here; INSTANCE is set above and never cleared.
            return INSTANCE!!
        }
    }

    fun loadEmailsFromCache(
        cacheId: Long, account: String,
        userLabel: UserLabel
    ): DataSource.Factory<Int, EmailWithInfo> {
        return database.emailDao().loadEmailsForCache(cacheId, account, userLabel.labelId)
    }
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

    suspend fun addReadReceiptRequest(): InboxResult<String> {
        return try {
            val token = FirebaseMessaging.getInstance().token.await()
            val response = cloudFunctionService.addReceiptRequest(token)
            response.result
        } catch (e: Exception) {
            val event = Event(
                "email_error", EventType.Error, EventImportance.Error,
                EventActivityLevel.Passive, "addReadReceiptRequest"
            )
            // toString() turns a null message into "null", so this key is always present.
            event.params["exception_message"] = e.message.toString()
            if (e.localizedMessage != null) {
                event.params["exception"] = e.localizedMessage
            }
            Utils.trackEvent(event)
            InboxResult.NetworkError(e)
        }
    }

    fun updateReadReceipt(pixelId: String) {
        val emailPixel = database.emailPixelDao().getEmailPixelByPixelId(pixelId)
        // Only the first hit for a pixel marks it read and notifies; repeated opens send nothing.
        if (!emailPixel.readStatus) {
            emailPixel.readStatus = true
            database.emailPixelDao().update(emailPixel)
            InboxUtils.sendReadReceiptPushNotification(
                app,
                LauncherApp.application.applicationContext.getString(R.string.your_email_to) + emailPixel.to + LauncherApp.application.applicationContext.getString(R.string
                    .was_opened),
                emailPixel.subject ?: ""
            )
        }
    }

    /**
     * Each provider branch catches its own errors, so the local read flag below is still set when
     * the server update fails. Other account types are updated only locally.
     */
    suspend fun markEmailAsRead(account: EmailAccount, emailId: String) {
        when (account.type) {
            AccountType.OUTLOOK -> {
                try {
                    // If either the helper or its result is null, the server update is skipped
                    // without an error.
                    AuthenticationHelper.getInstance(app)?.get()?.let { authHelper ->
                        if (authHelper.selectedAccount?.id == account.microsoftAccountId) {
                            GraphHelper.getInstance(authHelper).updateEmail(emailId, true)
                        } else {
                            account.microsoftAccountId?.let {
                                // The update runs later in thenAccept, so this function can return
                                // before the server flag changes, and errors there are not caught
                                // by this try.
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
                    val token = getYahooToken(account.emailAddress)
                    // These are process-wide system properties. Session.getDefaultInstance reuses
                    // the first default session, so later property values may not take effect.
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
                        "imap.mail.yahoo.com",
                        993,
                        account.emailAddress,
                        token.accessToken
                    )
                    // Yahoo email ids have the form "<folder>_<uid>"
                    val ids = emailId.split("_")
                    val inbox: Folder = store.getFolder(ids[0])
                    // READ_WRITE is needed for the SEEN flag to be written back to the server.
                    inbox.open(Folder.READ_WRITE)
                    // An id with no "_" or a non-numeric uid throws here and ends in the catch
                    // below. A missing UID gives null and no flag is set.
                    val msg: Message? = (inbox as IMAPFolder).getMessageByUID(ids[1].toLong())
                    msg?.setFlag(Flags.Flag.SEEN, true)
                } catch (e: Exception) {
                    Timber.d("yahoo:: there was an error - ${e.localizedMessage}")
                } finally {
                    // Closes the connection even after a failure; store stays null if the failure
                    // came before getStore.
                    store?.close()
                }
            }
            else -> {}
        }
        // With no cached info row, notifications are not cleared either.
        emailInfoDao.getEmailInfo(emailId)?.let {

            it.read = true
            clearEmailNotificationById(emailId)
            removeNotificationId(emailId)
            emailInfoDao.update(it)
        }
    }

}
