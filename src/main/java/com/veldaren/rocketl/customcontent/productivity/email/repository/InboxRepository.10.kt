package com.veldaren.rocketl.customcontent.productivity.email.repository

import android.app.Application
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.customcontent.productivity.email.api.GmailService
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase
import com.veldaren.rocketl.customcontent.productivity.email.db.UserLabelDao
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.UserLabel
import com.veldaren.rocketl.customcontent.productivity.email.vo.YahooToken
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.GraphHelper
import com.veldaren.rocketl.util.Utils
import com.sun.mail.imap.IMAPStore
import java.util.Locale
import java.util.Properties
import javax.mail.AuthenticationFailedException
import javax.mail.Session
import javax.mail.Store
import timber.log.Timber

class InboxRepository(private val app: Application) {


    companion object {
        @Volatile
        private var INSTANCE: InboxRepository? = null

        /**
         * Double-checked locking: the volatile read skips the lock once set, and the second null
         * check inside the lock keeps two threads from each building an instance. The first
         * Application passed in is kept, and later arguments are ignored.
         */
        fun getRepository(app: Application): InboxRepository {
            return INSTANCE ?: synchronized(InboxRepository::class) {
                INSTANCE ?: InboxRepository(app)
                    .also { INSTANCE = it }
            }
        }
    }

    private var database: InboxDatabase

    private val userLabelDao: UserLabelDao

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
                        // The CHAT label is never stored or returned.
                        if (it.id != "CHAT") { // Exclude CHAT
                            // Lowercases the name, strips "category_" and capitalises the first
                            // letter, e.g. "CATEGORY_SOCIAL" becomes "Social" and "INBOX" becomes
                            // "Inbox".
                            val replaceCategory =
                                it.name.toLowerCase(Locale.ROOT).replace("category_".toRegex(), "")
                            parsedName = replaceCategory[0].uppercaseChar() + replaceCategory.substring(
                                1,
                                replaceCategory.length
                            )
                            userLabels.add(UserLabel(it.id, account.emailAddress, parsedName))
                        }
                    }

                    // Labels are cached in the database before returning, so a failed insert goes
                    // to the catch and the caller gets a ClientError.
                    database.userLabelDao().insertAll(userLabels)
                    return InboxResult.Success(userLabels)
                } catch (e: Exception) {
                    // UserRecoverableAuthIOException is not tracked, but it is still logged and
                    // returned as a ClientError.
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
                        if (helper.selectedAccount?.id == account.microsoftAccountId) {
                            val graphHelper = GraphHelper.getInstance(helper)
                            val userLabels = mutableListOf<UserLabel>()
                            val folders = graphHelper.getFolders()
                            // Only this first page is filtered through labelFilter, which drops
                            // the folders it returns true for.
                            val mailFolderIterator =
                                folders?.currentPage?.toMutableList()
                                    ?.apply { removeIf { labelFilter(it) } }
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
                            // Follows nextPage until the service reports no further page, adding
                            // each page's folders.
                            var nextPage = folders?.nextPage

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
                    // Every branch that does not return sets resultCall, so the !! never sees null
                    // here.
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
                    // Any Outlook exception, including ones from the database insert, is reported
                    // as a NetworkError rather than a ClientError.
                    return InboxResult.NetworkError(e)
                }
            }
            AccountType.YAHOO -> {

                val folders = ArrayList<UserLabel>()
                var store: Store? = null

                try {

                    // A missing token fails this cast and goes to the generic catch below.
                    val yahooToken = getYahooToken(account.emailAddress) as YahooToken
                    val props: Properties = System.getProperties()
                    // XOAUTH2 with LOGIN and PLAIN disabled makes the access token passed at
                    // connect act as the OAuth bearer instead of a password. These settings are
                    // written into the process-wide system properties.
                    props.setProperty("mail.imap.auth.mechanisms", "XOAUTH2")
                    props.setProperty("mail.imap.ssl.enable", "true")
                    props.setProperty("mail.imap.auth.login.disable", "true")
                    props.setProperty("mail.imap.auth.plain.disable", "true")
                    // getDefaultInstance returns a shared session, so properties read on its first
                    // creation stay in effect.
                    val session: Session = Session.getDefaultInstance(props, null)
                    store = session.getStore("imap") as IMAPStore
                    store.connect("imap.mail.yahoo.com", 993, account.emailAddress, yahooToken.accessToken)

                    val defaultFolder = store.defaultFolder

                    val nameFolders = defaultFolder.list()

                    folders.addAll(nameFolders.toList().map {
                        UserLabel.fromFolder(
                            it,
                            account.emailAddress
                        )
                    })

                    database.userLabelDao().insertAll(folders)

                }catch (e: AuthenticationFailedException) {
                    Timber.d("yahoo:: there was an authentication error - ${e.message}")
                    return InboxResult.ClientError(e)
                } catch (e: Exception) {
                    // A message containing "400" is treated as an authentication failure, so
                    // callers see the same error type as a rejected login.
                    if (e.message?.contains("400") == true) {
                        return InboxResult.ClientError(AuthenticationFailedException())
                    }
                    Timber.d("yahoo:: there was an error - " + e.message)
                } finally {
                    // Runs on every path, including the early returns from the catches. It is
                    // skipped only if the store was never obtained.
                    store?.close()
                }

                // Other errors fall through to here, so Success can carry an empty or partial
                // folder list.
                return InboxResult.Success(folders)


            }
        }
    }
}
