package com.veldaren.rocketl.customcontent.productivity.email.repository

import android.app.Application
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.customcontent.productivity.email.db.EmailDao
import com.veldaren.rocketl.customcontent.productivity.email.db.EmailInfoDao
import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase
import com.veldaren.rocketl.customcontent.productivity.email.db.ScheduledResponseReminderDao
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.BlockedEmail
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.ScheduledResponseReminder
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.GraphHelper
import com.veldaren.rocketl.util.Utils
import com.sun.mail.imap.IMAPFolder
import com.sun.mail.imap.IMAPStore
import java.util.Properties
import javax.mail.Flags
import javax.mail.Folder
import javax.mail.Session
import timber.log.Timber

class InboxRepository(private val app: Application) {

    // For Singleton instantiation
    companion object {
        @Volatile private var instance: InboxRepository? = null

        fun getRepository(app: Application): InboxRepository {
            // Double-checked locking on the @Volatile field. Only the Application from the first
            // call is ever kept.
            return instance ?: synchronized(InboxRepository::class) {
                instance ?: InboxRepository(
                        app
                ).also { instance = it }
            }
        }
    }

    private lateinit var database: InboxDatabase
    // Email data
    private val emailDao: EmailDao
    private val emailInfoDao: EmailInfoDao
    private val scheduledResponseReminderDao: ScheduledResponseReminderDao

    init {
        database = InboxDatabase.getInstance(app)

        emailDao = database.emailDao()
        emailInfoDao = database.emailInfoDao()
        scheduledResponseReminderDao = database.scheduledResponseReminderDao()
    }

    suspend fun undoMarkEmailAsRead(emailAccount: EmailAccount, emailId: String) {
        when (emailAccount.type) {
            AccountType.OUTLOOK -> {
                val helper = AuthenticationHelper.getInstance(app)?.get()
                helper?.let {
                    try {
                        // The Graph call is made at once only for the account that is signed in
                        // now. Any other account gets its token refreshed first, and the update
                        // runs when that finishes.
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
                        val dailyEvent =
                                Event(
                                        "email_error",
                                        EventType.Error,
                                        EventImportance.Error,
                                        EventActivityLevel.Passive,
                                        "undoMarkEmailAsRead"
                                )
                        // If the message is null this stores the text "null". The "exception" key
                        // is added only when a localized message exists.
                        dailyEvent.params["exception_message"] = e.message.toString()
                        e.localizedMessage?.let { dailyEvent.params["exception"] = it }
                        Utils.trackEvent(dailyEvent)
                    }
                }
            }
            AccountType.YAHOO -> {
                var store: IMAPStore? = null
                try {
                    var accessToken = getYahooToken(emailAccount.emailAddress).accessToken

                    val properties: Properties = System.getProperties()
                    // With XOAUTH2 the access token is passed as the password. Turning off LOGIN
                    // and PLAIN means only the token can be used to authenticate.
                    properties.setProperty("mail.imap.auth.mechanisms", "XOAUTH2")
                    properties.setProperty("mail.imap.ssl.enable", "true")
                    properties.setProperty("mail.imap.auth.login.disable", "true");
                    properties.setProperty("mail.imap.auth.plain.disable", "true");
                    properties.setProperty("mail.debug", "true")
                    properties.setProperty("mail.debug.auth", "false")
                    val session = Session.getDefaultInstance(properties, null)
                    session.debug = true
                    store = session.getStore("imap") as IMAPStore
                    store.connect("imap.mail.yahoo.com", 993, emailAccount.emailAddress, accessToken)
                    // Yahoo ids have the form "<folder>_<uid>", so "INBOX_42" opens folder "INBOX"
                    // and looks up UID 42. An id with no "_" or a non-numeric UID throws, and the
                    // catch below only logs it.
                    val split = emailId.split("_")
                    val folder = store.getFolder(split[0])
                    folder.open(Folder.READ_WRITE)
                    // A UID with no matching message gives null, so the flag change is skipped
                    // without an error, and the local row is still marked unread below.
                    val message = (folder as IMAPFolder).getMessageByUID(split[1].toLong())
                    message?.setFlag(Flags.Flag.SEEN, false)
                } catch (e: Exception) {
                    Timber.d("yahoo:: there was an error - " + e.localizedMessage)
                } finally {
                    // This runs even when connect fails. The store stays null only if the failure
                    // came before getStore.
                    store?.close()
                }
            }
            else -> {

            }
        }
        try {
            // This runs for every account type and whatever the server call did, so the local copy
            // shows unread even if the remote change failed or was skipped.
            emailInfoDao.getEmailInfo(emailId)?.let {
                it.isRead = false
                emailInfoDao.update(it)
            }
        } catch (e: java.lang.Exception) {
            // errors updating the local copy are ignored
        }
    }

    suspend fun deleteEmail(
        emailAccount: EmailAccount,
        emailId: String
    ) {
        when (emailAccount.type) {
            AccountType.OUTLOOK -> {
                val helper = AuthenticationHelper.getInstance(app)?.get()
                helper?.let {
                    // If the account is not the selected one, nothing is deleted, neither on the
                    // server nor locally.
                    if (helper.selectedAccount?.id == emailAccount.microsoftAccountId) {
                        val graphHelper = GraphHelper.getInstance(helper)
                        try {
                            // The server delete comes first, so local rows are removed only if it
                            // did not throw.
                            graphHelper.deleteEmail(emailId)
                            emailInfoDao.deleteEmailInfo(emailId)
                            emailDao.deleteEmail(emailId)
                        } catch (e: Exception) {
                            val dailyEvent =
                                    Event(
                                            "email_error",
                                            EventType.Error,
                                            EventImportance.Error,
                                            EventActivityLevel.Passive,
                                            "deleteEmail"
                                    )
                            dailyEvent.params["exception_message"] = e.message.toString()
                            e.localizedMessage?.let { dailyEvent.params["exception"] = it }
                            Utils.trackEvent(dailyEvent)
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
                    store.connect("imap.mail.yahoo.com", 993, emailAccount.emailAddress, accessToken)
                    val split = emailId.split("_")
                    val folder = store.getFolder(split[0])
                    folder.open(Folder.READ_WRITE)
                    val message = (folder as IMAPFolder).getMessageByUID(split[1].toLong())
                    // This only sets the DELETED flag on the message. Local rows are removed next
                    // even when no message matched the UID.
                    message?.setFlag(Flags.Flag.DELETED, true)
                    // If connecting or parsing the id fails, these deletes are never reached and
                    // the local rows stay.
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
     * An id with no stored row is ignored. The row is only flagged, so undoDeletedLocally can
     * restore it.
     */
    fun markEmailDeletedLocally(emailId: String) {
        emailInfoDao.getEmailInfo(emailId)?.let {
            it.isDeleted = true
            emailInfoDao.update(it)
        }
    }

    /**
     * Unlike markEmailDeletedLocally, this also clears the notification for each id, even ids that
     * have no stored row.
     */
    fun markMultipleEmailsDeletedLocally(emailIdList: List<String>) {
        for (id in emailIdList) {
            clearEmailNotificationById(id)
            emailInfoDao.getEmailInfo(id)?.let {
                it.isDeleted = true
                emailInfoDao.update(it)
            }
        }
    }

    fun undoDeletedLocally(emailId: String) {
        emailInfoDao.getEmailInfo(emailId)?.let {
            it.isDeleted = false
            emailInfoDao.update(it)
        }
    }

    fun undoMultipleDeletedLocally(emailIdList: List<String>) {
        for (id in emailIdList) {
            emailInfoDao.getEmailInfo(id)?.let {
                it.isDeleted = false
                emailInfoDao.update(it)
            }
        }
    }

    /**
     * Returns the id from the DAO insert, which getScheduledResponseReminder and
     * deleteScheduledResponseReminder take.
     */
    fun scheduleResponseReminder(reminder: ScheduledResponseReminder): Long =
            scheduledResponseReminderDao.insert(reminder)

    fun getScheduledResponseReminder(reminderId: Long): ScheduledResponseReminder? =
            scheduledResponseReminderDao.getReminder(reminderId)

    fun deleteScheduledResponseReminder(reminderId: Long) {
        scheduledResponseReminderDao.deleteById(reminderId)
    }

    fun blockSender(emailSender: String) {
        database.blockedEmailDao().insert(BlockedEmail(emailSender))
    }

    fun blockMultipleSenders(emailSenderList: List<String>) {
        val blockedList = mutableListOf<BlockedEmail>()
        for (sender in emailSenderList) {
            blockedList.add(BlockedEmail(sender))
        }
        // All senders go in one batch insert, so an empty list still makes a single call.
        database.blockedEmailDao().insertList(blockedList)
    }
}
