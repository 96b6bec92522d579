/*
 * Connects the email screens to InboxRepository and exposes every result as LiveData: accounts,
 * labels, paged email lists, unread counts, message details, attachments, blocked senders and
 * color palettes. Most methods launch a coroutine, call the repository on Dispatchers.IO, and post
 * the result either to a shared field or to a new LiveData returned to the caller. The two paged
 * lists are driven by query-parameter LiveData: inboxQueryParams and personalHubQueryParams are
 * switch-mapped to database-backed paged lists, and each new list gets a new
 * EmailsBoundaryCallback that fetches more messages and reports progress through a CallState
 * LiveData. Actions on a remote message first resolve its EmailAccount, then wait for
 * checkOutlookSwitchAccount's future before the repository does the work. accountLabels follows
 * selectedAccount, so setting an account also reloads its labels.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import biweekly.ICalendar
import com.veldaren.rocketl.customcontent.productivity.email.api.CallState
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.data.EmailsBoundaryCallback
import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase
import com.veldaren.rocketl.customcontent.productivity.email.repository.InboxRepository
import com.veldaren.rocketl.customcontent.productivity.email.utils.ScheduledResponseRemindersAlarmManager
import com.veldaren.rocketl.customcontent.productivity.email.vo.Attachment
import com.veldaren.rocketl.customcontent.productivity.email.vo.BlockedEmail
import com.veldaren.rocketl.customcontent.productivity.email.vo.ColorPalette
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAttachment
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailCache
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailInfo
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailPixel
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailWithInfo
import com.veldaren.rocketl.customcontent.productivity.email.vo.InlineAttachment
import com.veldaren.rocketl.customcontent.productivity.email.vo.ScheduledResponseReminder
import com.veldaren.rocketl.customcontent.productivity.email.vo.UserLabel
import com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.PersonalHubFragment
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import com.veldaren.rocketl.customcontent.productivity.providers.yahoo.YahooUserResponse
import com.veldaren.rocketl.customcontent.productivity.utils.ProdUtils
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.preference.PreferenceManager
import timber.log.Timber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Work launched in viewModelScope is cancelled when the ViewModel is cleared. Work launched in
 * GlobalScope (deleteCache, insertEmailAccount, deleteScheduledResponseReminder,
 * removeCurrentEmailAccount) is not tied to that lifetime.
 */
class InboxViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Only scheduleReminder uses this, to set an alarm after the reminder row has been stored.
     */
    private val scheduledAlarmManager = ScheduledResponseRemindersAlarmManager(application)
    /**
     * Public, and the view model itself is passed to every EmailsBoundaryCallback it creates.
     */
    val inboxRepository: InboxRepository = InboxRepository.getRepository(application)

    private val _emails = MediatorLiveData<Any>()

    // Email Account
    private val selectedAccountName: MutableLiveData<String> = MutableLiveData()

    /**
     * Receives results from both sendEmail and forwardEmail, so observers cannot tell which of the
     * two produced a value.
     */
    val emailSent = MutableLiveData<InboxResult<Any>>()
    /**
     * Only replyToEmail posts here.
     */
    val emailReplied = MutableLiveData<InboxResult<Any>>()

    private val unreadEmailsByAccountMap = MutableLiveData<HashMap<String, Int>>().apply {
        value = hashMapOf()
    }
    /**
     * Each of these flow fields holds the flow from the most recent get…NumUnreadEmails call. A
     * repeated call overwrites the field and starts another collector; it does not stop the
     * earlier one.
     */
    private var gmailEmailUnreadFlow: Flow<Int>? = null
    val gmailEmailUnreadNum = MutableLiveData<Int>()
    private var outlookEmailUnreadFlow: Flow<Int>? = null
    val outlookEmailUnreadNum = MutableLiveData<Int>()
    private var yahooEmailUnreadFlow: Flow<Int>? = null
    val yahooEmailUnreadNum = MutableLiveData<Int>()
    private var totalEmailUnreadFlow: Flow<Int>? = null
    val totalEmailUnreadNum = MutableLiveData<Int>()
    val allPixels = MutableLiveData<List<EmailPixel>>()
    val blockedSenderList = MutableLiveData<List<BlockedEmail>>()
    /**
     * Internal so other code in the module can write it. getEmailDetail posts here, and
     * emailDetail exposes it read-only.
     */
    internal val _emailDetail = MutableLiveData<Email>()
    val emailDetail: LiveData<Email>
        get() = _emailDetail
    private val _secondaryEmailDetail = MutableLiveData<Email>()
    /**
     * Filled by getEmailDetailInfo.
     */
    private val _emailInfo = MutableLiveData<EmailInfo>()
    /**
     * Setting this re-runs accountLabels. getEmailsForLabel reads it in per-account mode,
     * replyToEmail uses its address as the default sender, and removeCurrentEmailAccount falls
     * back to it when given null. getAllEmails resets it to null.
     */
    val selectedAccount: MutableLiveData<EmailAccount> = MutableLiveData()
    /**
     * Filled by getEmailAccounts and iterated by getAllEmails. It stays null until the first load
     * posts.
     */
    val allEmailAccounts = MutableLiveData<List<EmailAccount>>()
    /**
     * The getter calls getEmailAccounts, so every read starts a new database load and returns a
     * new LiveData. An observer must keep the instance it received.
     */
    val emailAccounts: LiveData<List<EmailAccount>>
        get() = getEmailAccounts()
    /**
     * Filled by prepareColorPalettes with the type 0 palettes first, then type 1.
     */
    val colorPalettes = MutableLiveData<List<ColorPalette>>()
    /**
     * Unified mode flag, true by default. getEmailsForLabel copies it into the query params and
     * also reads it directly when choosing the data source.
     */
    var allInboxes: Boolean = true
    /**
     * Each new account starts a fresh getLabels load. A null account maps to a new LiveData that
     * never gets a value, so observers receive nothing until a non-null account is set.
     */
    val accountLabels = selectedAccount.switchMap {
        val labels = MutableLiveData<InboxResult<List<UserLabel>>>()
        it?.let { emailAccount ->
            getLabels(emailAccount)
        } ?: labels as LiveData<InboxResult<List<UserLabel>>>
    }
    /**
     * Written by the getEmailAttachments collector and by getOutlookAttachments. Whichever posts
     * last wins.
     */
    val emailAttachments = MutableLiveData<List<EmailAttachment>>()
    /**
     * Filled only by getOutlookInlineAttachments.
     */
    val emailInlineAttachments = MutableLiveData<List<InlineAttachment>>()

    /**
     * Handed to the inbox boundary callback. personalHubCallState plays the same role for the
     * personal hub list.
     */
    val inboxCallState = MutableLiveData<CallState>()

    /**
     * Replaced each time the inbox list is rebuilt. retryEmails calls retry on whichever callback
     * is current.
     */
    private var inboxBoundaryCallback: EmailsBoundaryCallback? = null

    val personalHubCallState = MutableLiveData<CallState>()

    val startFreshEnabled = MutableLiveData<Boolean>()

    /**
     * A data class, so equality compares every field, category included. getEmailsForCategory
     * relies on this to skip identical queries. For the inbox, the query list always has five
     * entries built in getEmailsForLabel: search text, "", page token or "", "", "DESC".
     */
    private data class EmailQueryParams(
        val cacheId: Long,
        val accountName: String,
        val userLabel: UserLabel,
        val query: List<String>?,
        val limit: Int? = null,
        private val category: PersonalHubFragment.Category? = null,
        val isRefresh: Boolean? = false,
        val allInboxes: Boolean = false
    )

    /**
     * Starts with no value, so inboxEmails builds nothing until getEmailsForLabel posts the first
     * params.
     */
    private val inboxQueryParams = MutableLiveData<EmailQueryParams>()
    private val personalHubQueryParams = MutableLiveData<EmailQueryParams>()
    /**
     * Replaced with each personal hub list. retryEmails retries it as well.
     */
    private var personalHubBoundaryCallback: EmailsBoundaryCallback? = null

    /**
     * The personal hub's list for one category: read from its own cache, paged by a boundary
     * callback that reports through personalHubCallState.
     */
    val personalHubEmails = personalHubQueryParams.switchMap {
        // Each new params value builds a new paged list and a new boundary callback, and switchMap
        // stops forwarding the previous list.
        getEmailsForCategory(it)
    }

    /**
     * The null branch builds a unified "INBOX" list with no search text and no boundary callback,
     * so it shows only what the cache already holds.
     */
    val inboxEmails = inboxQueryParams.switchMap {
        when (it) {
            // Page size and initial load hint are both 1000000, so a cache of up to that many rows
            // arrives in a single load. Prefetch distance is 40.
            null -> LivePagedListBuilder(
                inboxRepository.loadUnifiedEmailsFromCache(
                    null,
                    UserLabel("INBOX", "", "Inbox")
                ), PagedList.Config.Builder()
                    .setEnablePlaceholders(false)
                    .setInitialLoadSizeHint(1000000)
                    .setPageSize(1000000)
                    .setPrefetchDistance(40)
                    .build()
            ).build()

            else -> {
                // Non-null params go through the private overload, which also attaches a boundary
                // callback.
                getEmailsForLabel(it)
            }
        }
    }

    /**
     * Posted by downloadAttachment when the repository's future completes.
     */
    val attachmentIntent = MutableLiveData<Intent>()


    /**
     * Without an id a new cache is made with the next free id (the personal hub keeps one per
     * category and deletes them when it goes).
     */
    fun initCache(cacheId: Long? = null): LiveData<EmailCache> {
        // The returned LiveData is empty until the coroutine finishes. With an id, the repository
        // creates that cache. Without one, a blank EmailCache is inserted through the DAO, and the
        // id the insert returns is wrapped in a new EmailCache.
        val data = MutableLiveData<EmailCache>()
        viewModelScope.launch {
            // withContext returns to viewModelScope's main dispatcher, so setting value directly
            // is allowed here.
            data.value = withContext(Dispatchers.IO) {
                if (cacheId != null) inboxRepository.createCacheWithID(cacheId)
                else EmailCache(InboxDatabase.getDatabase(getApplication()).emailCacheDao().insert(EmailCache()))
            }
        }
        return data
    }

    /**
     * Fire-and-forget; the caller gets no signal when clearing finishes.
     */
    fun clearCache(cacheId: Long) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.clearCache(cacheId)
            }
        }
    }

    fun clearEmailsByAccount(account: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.clearEmailsByAccount(account)
            }
        }
    }

    /**
     * Runs in GlobalScope, so the deletion still completes after this ViewModel is cleared.
     */
    fun deleteCache(cache: EmailCache) {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.deleteCache(cache)
            }
        }
    }

    /**
     * Synchronous pass-through to the repository.
     */
    fun buildYahooSignInUrl() =
        inboxRepository.buildYahooSignInUrl()

    /**
     * The repository call runs on the main dispatcher without switching to IO. Both arguments are
     * optional and are passed through unchanged.
     */
    fun getYahooUser(accountEmail: String? = null, uri: String? = null): MutableLiveData<InboxResult<YahooUserResponse>> {
        val result = MutableLiveData<InboxResult<YahooUserResponse>>()
        viewModelScope.launch {
            result.value = inboxRepository.getYahooUser(accountEmail, uri)

        }
        return result
    }

    /**
     * The returned LiveData gets Unit once the insert has finished. The inner switch to Main
     * allows setting value directly. GlobalScope keeps the insert running after the ViewModel is
     * cleared.
     */
    fun insertEmailAccount(emailAccount: EmailAccount): MutableLiveData<Unit> {
        val resultData = MutableLiveData<Unit>()
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.insertEmailAccount(emailAccount)
                withContext(Dispatchers.Main) {
                    resultData.value = Unit
                }
            }
        }
        return resultData
    }

    /**
     * Runs on the caller's thread with no dispatcher change.
     */
    fun insertEmailAccountSync(emailAccount: EmailAccount) {
        inboxRepository.insertEmailAccount(emailAccount)
    }

    /**
     * Posts the lookup result, which may be null for an unknown address.
     */
    fun getEmailAccount(emailAddress: String): MutableLiveData<EmailAccount> {
        val resultData = MutableLiveData<EmailAccount>()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                resultData.postValue(inboxRepository.getEmailAccount(emailAddress))
            }
        }
        return resultData
    }

    suspend fun getEmailAccountSync(emailAccount: String): EmailAccount? =
        inboxRepository.getEmailAccountSync(emailAccount)

    suspend fun getUserLabel(accountName: String, labelId: String) =
        inboxRepository.getUserLabel(accountName, labelId)

    /**
     * Each call returns a new LiveData and also refreshes allEmailAccounts, which getAllEmails
     * depends on.
     */
    fun getEmailAccounts(): MutableLiveData<List<EmailAccount>> {
        val emailAccountsVal = MutableLiveData<List<EmailAccount>>()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The load runs on IO, where setValue is not allowed, so postValue is used.
                // The repository is read once, so both LiveData objects receive the same list.
                val emailAccounts = inboxRepository.getEmailAccounts()
                emailAccountsVal.postValue(emailAccounts)
                allEmailAccounts.postValue(emailAccounts)
            }
        }

        return emailAccountsVal

    }

    // Email Account

    fun triggerGMailOAuth(emailAccount: EmailAccount): LiveData<InboxResult<Unit>> {
        // Returns a new LiveData that receives the repository's OAuth result once it is available.
        val result = MutableLiveData<InboxResult<Unit>>()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                result.postValue(inboxRepository.triggerGMailOAuth(emailAccount))
            }
        }
        return result
    }

    /**
     * The second argument is always true from here.
     */
    fun startGMailWatch(emailAccount: EmailAccount) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.startGMailWatch(emailAccount, true)
            }
        }
    }

    fun startOutlookSub(emailAccount: EmailAccount) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.startOutlookWatch(emailAccount)
            }
        }
    }

    fun startYahooSub(emailAccount: EmailAccount) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.startYahooWatch(emailAccount)
            }
        }
    }

    /**
     * Takes a single search string and wraps it into the five-entry query list. Returns this so
     * calls can be chained. Change detection compares only the first query entry against the new
     * string.
     */
    fun getEmailsForLabel(cacheId: Long, accountName: String, userLabel: UserLabel, query: String, limit: Int?, isRefresh: Boolean?) : InboxViewModel {
        val oldValue = inboxQueryParams.value
        // A new query is posted only when there is no previous one, a refresh is asked for, or the
        // unified mode, cache id, account name, label id, first query element or limit differs;
        // otherwise the current paged list is kept and nothing is reloaded.
        if (oldValue == null || isRefresh == true || oldValue.allInboxes != allInboxes || oldValue.cacheId != cacheId || oldValue.accountName != accountName || oldValue.userLabel.labelId != userLabel.labelId || oldValue.query?.get(0) != query || oldValue.limit != limit) {
            // The new params are posted, so inboxQueryParams.value still holds the old params
            // until the main thread processes the post.
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    //get appropriate pageToken to use
                    val pageToken = oldValue?.query?.run {
                        if (isNotEmpty()) {
                            val queryIndex = indexOf(query)
                            if (queryIndex == 4)
                                get(3)
                            else
                                null
                        }
                        else null
                    }

                    // A null or empty token leaves slot 2 as an empty string.
                    val usePageToken = (pageToken != null && pageToken.isNotEmpty())
                    // Captures the current allInboxes, so toggling it and calling again with
                    // otherwise identical arguments counts as a change and reloads.
                    val params = EmailQueryParams(cacheId, accountName, userLabel, listOf(query, "", if (usePageToken) pageToken!! else "", "", "DESC"), limit, isRefresh = isRefresh, allInboxes = allInboxes)
                    inboxQueryParams.postValue(params)
                }
            }
        }
        return this
    }

    /**
     * A new query is posted only on a refresh or when any parameter differs from the current one.
     */
    fun getEmailsForCategory(cacheId: Long, accountName: String, labelId: String, query: List<String>?, limit: Int?, category: PersonalHubFragment.Category, isRefresh: Boolean?): InboxViewModel {
        // labelId is passed as both the first and third UserLabel argument, with accountName as
        // the second.
        val params = EmailQueryParams(cacheId, accountName, UserLabel(labelId, accountName, labelId), query, limit, category, isRefresh)
        // Uses setValue, so this must be called on the main thread. Equal params are dropped
        // unless isRefresh is true.
        if (isRefresh == true || personalHubQueryParams.value != params) {
            personalHubQueryParams.value = params
        }
        return this
    }

    /**
     * Page size is the requested limit, or 10 when it is null. Unlike the inbox, the boundary
     * callback receives the full query list and the same limit.
     */
    private fun getEmailsForCategory(params: EmailQueryParams): LiveData<PagedList<EmailWithInfo>> {
        val config = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setPageSize(params.limit ?: 10)
            .build()
        // The executor runs each task inline on the thread that submits it.
        personalHubBoundaryCallback = EmailsBoundaryCallback(this, params.cacheId, params.userLabel, params.query, params.limit, personalHubCallState, { runnable -> runnable.run() }, params.isRefresh)
        return LivePagedListBuilder(inboxRepository.loadEmailsFromCache(params.cacheId, params.accountName, params.userLabel), config)
            .setBoundaryCallback(personalHubBoundaryCallback).build()
    }

    fun clearPageToken(cacheId: Long) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.clearPageToken(cacheId)
            }
        }
    }

    /**
     * Unified mode passes only the search text and label to the repository. Otherwise it reads
     * selectedAccount when the list is built, not params.accountName, and uses "" when no account
     * is selected.
     */
    private fun getEmailsForLabel(params: EmailQueryParams): LiveData<PagedList<EmailWithInfo>> {
        val dataSource = when {
            allInboxes -> {
                inboxRepository.loadUnifiedEmailsFromCache(params.query?.firstOrNull(), params.userLabel)
            }
            else -> {
                inboxRepository.loadEmailsFromCache(
                    params.cacheId,
                    selectedAccount.value?.emailAddress ?: "",
                    params.userLabel
                )
            }
        }
        // Same one-large-page configuration as the null branch of inboxEmails.
        val configBuilder = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setPrefetchDistance(40)
            .setInitialLoadSizeHint(1000000)
            .setPageSize(1000000)
            .build()
        inboxBoundaryCallback = null
        // The executor runs each task on the calling thread, and 10 is passed as a fixed value.
        // Of the query list only the search text is a search term: the callback reads the page
        // token the cache keeps, and Gmail lists newest first.
        val search = params.query?.firstOrNull()?.takeIf { it.isNotBlank() }?.let { listOf(it) }
        inboxBoundaryCallback = EmailsBoundaryCallback(this, params.cacheId, params.userLabel, search, 10, inboxCallState, { runnable -> runnable.run() }, params.isRefresh)

        return LivePagedListBuilder(dataSource, configBuilder).apply {
            // getFirstPage runs while the builder is configured, before the callback is attached
            // and the list is built. It therefore runs on every params change, even when the cache
            // already has rows.
            inboxBoundaryCallback?.getFirstPage()
        }.setBoundaryCallback(inboxBoundaryCallback).build()
    }

    /**
     * Does nothing while allEmailAccounts is null. Each account gets its own coroutine on the main
     * dispatcher. Clearing selectedAccount there sends accountLabels to its empty branch before
     * the account's inbox is fetched.
     */
    fun getAllEmails() {
        allEmailAccounts.value?.forEach {
            viewModelScope.launch {
                if (selectedAccount.value?.emailAddress != null) { // drop a previously selected account
                    selectedAccount.value = null
                }
                loadAccountEmails(it)
            }
        }
    }

    /**
     * Returns a new LiveData on every call. accountLabels calls it once per selected account. The
     * get call blocks the IO thread it runs on.
     */
    fun getLabels(emailAccount: EmailAccount): LiveData<InboxResult<List<UserLabel>>> {
        val userLabelResult = MutableLiveData<InboxResult<List<UserLabel>>>()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The account check finishes on this background thread before the labels load.
                inboxRepository.checkOutlookSwitchAccount(emailAccount).get()
                userLabelResult.postValue(inboxRepository.getLabels(emailAccount))
            }
        }

        return userLabelResult
    }

    /**
     * Every block or unblock action below calls this to refresh blockedSenderList.
     */
    fun getBlockedSender() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                blockedSenderList.postValue(inboxRepository.getBlockedSenderList())
            }
        }
    }

    /**
     * Uses setValue, so main thread only. Returns this for chaining.
     */
    fun setSelectedAccount(emailAccount: EmailAccount): InboxViewModel {
        selectedAccount.value = emailAccount
        return this
    }

    fun getMessageBody(emailId: String, cacheId: Long, activity: AppCompatActivity? = null) {
        try {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    // An id with no stored email, or one whose account is not found, does nothing.
                    // The repository result is not posted anywhere.
                    getEmailAccountByEmailId(emailId)?.let {
                        inboxRepository.getMessageBody(emailId, cacheId, it)
                    }
                }
            }
        } catch (throwable: Exception) {
        }
    }

    /**
     * Collects on the main dispatcher until the flow ends or the scope is cancelled. Each emission
     * is posted to totalEmailUnreadNum.
     */
    fun getTotalNumUnreadEmails() {
        viewModelScope.launch {
            totalEmailUnreadFlow = inboxRepository.getTotalNumUnreadEmails()
            totalEmailUnreadFlow?.collect {
                totalEmailUnreadNum.postValue(it)
            }
        }
    }
    /**
     * One-shot count: the returned LiveData gets a single value and is not updated afterwards.
     */
    fun getNumUnreadEmailsByAccount(account: String): MutableLiveData<Int> {
        val result = MutableLiveData<Int>()
        viewModelScope.launch{
            withContext(Dispatchers.IO) {
                result.postValue(inboxRepository.getNumUnreadEmailsByAccount(account))
            }
        }
        return result
    }

    /**
     * The Gmail, Outlook and Yahoo variants call the same repository method with the caller's type
     * string. They differ only in which field and LiveData they fill, so the caller must pass the
     * matching type.
     */
    fun getGmailNumUnreadEmails(accountType: String) {
        viewModelScope.launch {
            gmailEmailUnreadFlow = inboxRepository.getNumUnreadEmailsByAccountType(accountType)
            gmailEmailUnreadFlow?.collect {
                gmailEmailUnreadNum.postValue(it)
            }
        }
    }

    fun getOutlookNumUnreadEmails(accountType: String) {
        viewModelScope.launch {
            outlookEmailUnreadFlow = inboxRepository.getNumUnreadEmailsByAccountType(accountType)
            outlookEmailUnreadFlow?.collect {
                outlookEmailUnreadNum.postValue(it)
            }
        }
    }
    fun getYahooNumUnreadEmails(accountType: String) {
        viewModelScope.launch {
            yahooEmailUnreadFlow = inboxRepository.getNumUnreadEmailsByAccountType(accountType)
            yahooEmailUnreadFlow?.collect {
                yahooEmailUnreadNum.postValue(it)
            }
        }
    }

    fun sendEmail(
        to: Array<String>,
        cc: Array<String>?,
        bcc: Array<String>?,
        subject: String,
        body: String,
        files: List<Attachment>?,
        setReadReceipt: Boolean,
        context: Context,
        sender: String
    ) {
        viewModelScope.launch {
            // An unknown sender address ends here, and nothing is posted to emailSent.
            val account = getEmailAccountSync(sender)
            if (account != null) {
                // Sending waits until any pending Outlook account switch has been checked
                val future = inboxRepository
                        .checkOutlookSwitchAccount(account)
                // This returns without waiting for the send, which starts only after the future
                // completes.
                future.thenAccept {
                    sendEmail(account, to, cc, bcc, subject, body, files, setReadReceipt, context)
                }
            }
        }
    }

    /**
     * The from-address passed to the repository is always the account's own address, and the
     * result goes to emailSent.
     */
    fun sendEmail(emailAccount: EmailAccount, to: Array<String>, cc: Array<String>?, bcc: Array<String>?,
                  subject: String, body: String, files: List<Attachment>?,
                  setReadReceipt: Boolean, context: Context) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                emailSent.postValue(
                    inboxRepository.sendEmail(emailAccount, to, cc, bcc,
                        emailAccount.emailAddress, subject, body, files, setReadReceipt, context))
            }
        }
    }

    /**
     * With no selected account, the default sender is an empty string. The whole coroutine,
     * including the account lookup, runs on IO.
     */
    fun replyToEmail(
        emailId: String,
        to: Array<String>,
        subject: String,
        body: String,
        files: List<Attachment>?,
        setReadReceipt: Boolean,
        context: Context,
        sender: String = selectedAccount.value?.emailAddress.orEmpty()
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val emailAccount = getEmailAccountSync(sender)
            if (emailAccount != null) {
                // reply only once the Outlook account switch check has completed
                inboxRepository.checkOutlookSwitchAccount(emailAccount)
                    .thenAccept {
                        // The future's callback starts a new coroutine so the reply itself runs on
                        // the IO dispatcher.
                        viewModelScope.launch {
                            withContext(Dispatchers.IO) {
                                emailReplied.postValue(
                                    inboxRepository.replyToEmail(emailAccount, emailId,
                                        emailAccount.emailAddress, to, subject, body,
                                        files, setReadReceipt, context))
                            }
                        }
                    }
            }
        }
    }

    /**
     * Follows the same lookup-then-wait pattern as sendEmail. An unknown sender posts nothing.
     */
    fun forwardEmail(
        emailId: String,
        to: Array<String>,
        subject: String,
        body: String,
        newAttachments: List<Attachment>,
        setReadReceipt: Boolean,
        context: Context,
        sender: String
    ) {
        viewModelScope.launch {
            getEmailAccountSync(sender)?.let { account ->
                inboxRepository.checkOutlookSwitchAccount(account).thenAccept {
                    viewModelScope.launch {
                        withContext(Dispatchers.IO) {
                            emailSent.postValue(
                                inboxRepository.forwardEmail(
                                    account,
                                    emailId,
                                    account.emailAddress,
                                    to,
                                    subject,
                                    body,
                                    newAttachments,
                                    setReadReceipt,
                                    context
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Fire-and-forget update keyed by pixel id.
     */
    fun updateReadReceipt(pixelId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.updateReadReceipt(pixelId)
            }
        }
    }

    fun removeResponseReminder(emailId: String) {
        GlobalScope.launch {
        }
    }

    /**
     * Calling this for another email starts a second collector, and both keep posting into
     * _emailDetail.
     */
    fun getEmailDetail(emailId: String) {
        viewModelScope.launch {
            // Collects until the ViewModel is cleared; each emission replaces the posted detail.
            inboxRepository.getEmailDetails(emailId).collect {
                _emailDetail.postValue(it)
            }
        }
    }

    /**
     * Like getEmailDetail, each call adds a collector. Collectors from earlier email ids keep
     * posting into emailAttachments.
     */
    fun getEmailAttachments(emailId: String) {
        viewModelScope.launch {
            // Quick emissions can merge into one postValue update.
            inboxRepository.getEmailAttachments(emailId).collect {
                emailAttachments.postValue(it)
            }
        }
    }

    /**
     * Example: "INBOX_1234" yields "1234", while an id with no "_" is passed through whole. A null
     * account from the lookup is passed on as is.
     */
    fun getYahooEmailAttachments(application: Application, account: String, emailId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Reading the message again over IMAP stores its attachments, which the
                // getEmailAttachments flow then delivers. The lookup takes the message uid, the
                // part of the id after the folder name.
                inboxRepository.getYahooEmailById(emailId.substringAfterLast("_"), getEmailAccountSync(account))
            }
        }
    }

    /**
     * The withContext block returns immediately. The post happens later, when the repository's
     * future completes.
     */
    fun getOutlookInlineAttachments(emailId: String, emailAccount: EmailAccount) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.getOutlookInlineAttachments(emailId, emailAccount).thenAccept {
                    emailInlineAttachments.postValue(it)
                }
            }
        }
    }

    /**
     * Same pattern as the inline variant, but posts into the shared emailAttachments.
     */
    fun getOutlookAttachments(emailId: String, emailAccount: EmailAccount) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.getOutlookAttachments(emailId, emailAccount).thenAccept {
                    emailAttachments.postValue(it)
                }
            }
        }
    }
    fun getEmailDetailInfo(emailId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The repository call runs on IO; only delivery goes through postValue.
                _emailInfo.postValue(inboxRepository.getEmailDetailInfo(emailId))
            }
        }
    }
    /**
     * Pass-through that returns the repository's one-time attachment lookup directly.
     */
    fun getCalendarAttachmentsByEmailId(emailId: String) = inboxRepository.getEmailAttachmentsOnce(emailId)

    /**
     * A null account yields null. Otherwise an IO thread blocks on the switch check and returns
     * its helper. If the scope is cancelled, await throws.
     */
    suspend fun getOutlookAuthHelper(account: EmailAccount?): AuthenticationHelper? = viewModelScope.async { withContext(Dispatchers.IO) { account?.let { inboxRepository.checkOutlookSwitchAccount(it).get() } } }.await()

    /**
     * Pass-through suspend call that returns the parsed calendars together with an optional
     * intent.
     */
    suspend fun downloadCalendarEvent(account: EmailAccount, attachment: EmailAttachment): Pair<List<ICalendar>, Intent?> = inboxRepository.downloadCalendarAttachment(account, attachment)

    /**
     * The repository call starts on the main dispatcher. attachmentIntent is posted when its
     * future completes.
     */
    fun downloadAttachment(account: EmailAccount, attachment: EmailAttachment) {
        viewModelScope.launch {
            inboxRepository.downloadAttachment(account, attachment).thenAccept {
                attachmentIntent.postValue(it)
            }
        }
    }

    /**
     * Resolves the account by name. Unknown names do nothing.
     */
    fun markEmailAsRead(emailId: String, accountName: String) {
        viewModelScope.launch {
            val account = getEmailAccountSync(accountName)
            account?.let {
                inboxRepository.checkOutlookSwitchAccount(account).thenAccept {
                    viewModelScope.launch { withContext(Dispatchers.IO) { inboxRepository.markEmailAsRead(account, emailId) } }
                }
            }
        }
    }

    /**
     * Delegates to markEmailAsReadById.
     */
    fun markEmailAsRead(emailId: String) = markEmailAsReadById(emailId)

    /**
     * Finds the account through the stored email's account name, so ids not in the database are
     * ignored.
     */
    fun markEmailAsReadById(emailId: String) {
        viewModelScope.launch {
            val account = withContext(Dispatchers.IO) { getEmailAccountByEmailId(emailId) }
            account?.let {
                inboxRepository.checkOutlookSwitchAccount(account).thenAccept {
                    viewModelScope.launch { withContext(Dispatchers.IO) { inboxRepository.markEmailAsRead(account, emailId) } }
                }
            }
        }
    }

    /**
     * Lookups run one after another on IO. Each mark is launched separately, so the marks can
     * finish in any order.
     */
    fun markEmailListAsRead(emailIdList: List<String>) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                emailIdList.forEach { emailId ->
                    val account = getEmailAccountByEmailId(emailId)
                    if (account != null) {
                        inboxRepository.checkOutlookSwitchAccount(account).thenAccept {
                            viewModelScope.launch { withContext(Dispatchers.IO) { inboxRepository.markEmailAsRead(account, emailId) } }
                        }
                    }
                }
            }
        }
    }

    fun undoMarkEmailAsRead(emailId: String, accountName: String) {
        viewModelScope.launch {
            // An unknown account name does nothing.
            getEmailAccountSync(accountName)?.let { account ->
                // Continue once the Outlook account switch has completed
                inboxRepository.checkOutlookSwitchAccount(account).thenAccept {
                    viewModelScope.launch {
                        // Repository work runs on the IO dispatcher.
                        withContext(Dispatchers.IO) {
                            inboxRepository.undoMarkEmailAsRead(account, emailId)
                        }
                    }
                }
            }
        }
    }

    /**
     * Each lookup finishes before the next id is handled. The undo calls themselves run as
     * separate coroutines.
     */
    fun undoMarkEmailListAsRead(emailIdList: List<String>) {
        viewModelScope.launch {
            emailIdList.forEach { emailId ->
                withContext(Dispatchers.IO) { getEmailAccountByEmailId(emailId) }?.let { account ->
                    inboxRepository.checkOutlookSwitchAccount(account).thenAccept {
                        viewModelScope.launch {
                            withContext(Dispatchers.IO) {
                                inboxRepository.undoMarkEmailAsRead(account, emailId)
                            }
                        }
                    }
                }
            }
        }
    }

    fun deleteEmail(emailId: String) {
        viewModelScope.launch {
            // Unknown email ids are ignored, and nothing is reported back. The lookup reads the
            // database, so it runs on IO.
            withContext(Dispatchers.IO) { getEmailAccountByEmailId(emailId) }?.let { account ->
                inboxRepository.checkOutlookSwitchAccount(account)
                    .thenAccept {
                        // Do we really care about what the switch returns?
                        viewModelScope.launch {
                            withContext(Dispatchers.IO) {
                                inboxRepository.deleteEmail(account, emailId)
                            }
                        }
                    }
            }
        }
    }

    /**
     * Changes only the local row. deleteEmail performs the remote deletion.
     */
    fun markEmailAsDeletedLocally(emailId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.markEmailDeletedLocally(emailId)
            }
        }
    }

    /**
     * All ids are marked locally first. Each deleteEmail then launches its own coroutine, so this
     * coroutine does not wait for the remote deletions.
     */
    fun markMultipleEmailsAsDeleted(emailIdList: List<String>) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.markMultipleEmailsDeletedLocally(emailIdList)
            }
            emailIdList.forEach { emailId ->
                deleteEmail(emailId)
            }
        }
    }

    fun undoDeletedLocally(emailId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.undoDeletedLocally(emailId)
            }
        }
    }

    /**
     * Local-only undo for a batch of ids.
     */
    fun undoMultipleDeletedLocally(emailIdList: List<String>) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.undoMultipleDeletedLocally(emailIdList)
            }
        }
    }

    /**
     * Each callback is null until its list has been built at least once, and a null callback is
     * skipped.
     */
    fun retryEmails() {
        viewModelScope.launch {
            inboxBoundaryCallback?.retry()
            personalHubBoundaryCallback?.retry()
        }
    }

    /**
     * The stored id is assigned to the reminder before the alarm is set, so the alarm carries the
     * database id.
     */
    fun scheduleReminder(reminder: ScheduledResponseReminder) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                reminder.id = inboxRepository.scheduleResponseReminder(reminder)
                // schedule the alarm for the stored reminder
                scheduledAlarmManager.scheduleReminder(reminder)
            }
        }
    }

    /**
     * GlobalScope keeps the deletion running after the ViewModel is cleared.
     */
    fun deleteScheduledResponseReminder(reminderId: Long) {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.deleteScheduledResponseReminder(reminderId)
            }
        }
    }

    /**
     * getBlockedSender launches its own coroutine, so the reload is not awaited here.
     */
    fun blockSender(emailSender: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.blockSender(emailSender)
                // Reload the blocked senders after the change
                getBlockedSender()
            }
        }
    }

    fun blockMultipleSenders(emailSenderList: List<String>) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.blockMultipleSenders(emailSenderList)
                // Reload the blocked senders after the change
                getBlockedSender()
            }
        }
    }

    fun unBlockSender(emailSender: BlockedEmail) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.unBlockSender(emailSender)
                // Reload blocked senders after unblocking so the list shows the change.
                getBlockedSender()
            }
        }
    }

    /**
     * Unblocks the whole list in one repository call, then reloads the list.
     */
    fun unBlockMultipleSenders(emailSenderList: List<String>) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.unblockMultipleSenders(emailSenderList)
                getBlockedSender()
            }
        }
    }

    /**
     * Fire-and-forget. Nothing reports when the deletion completes.
     */
    fun clearEverything() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.deleteEverything()
            }
        }
    }

    /**
     * The time value is passed through unchanged to the repository.
     */
    fun markEmailAsFlagged(emailId: String, time: Long) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.markEmailAsFlaged(emailId, time)
            }
        }
    }

    /**
     * Default palettes are inserted on every call, and skipped when the database instance is null.
     * Type 1 palettes are derived from the profile picture only when none are stored yet.
     * decodeFile returns null for a missing or unreadable file, and then nothing is inserted.
     */
    fun prepareColorPalettes(context: Context) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                InboxDatabase.INSTANCE?.insertDefaultColorPalettes()
                val imageUri = PreferenceManager.getDefaultSharedPreferences(context).getString("profile_picture", null)
                if (imageUri != null) {
                    if (inboxRepository.getColorPalettesForType(1).isEmpty()) {
                        BitmapFactory.decodeFile(Uri.parse(imageUri).path)?.let { pic ->
                            inboxRepository.insertColorPalettes(1, ProdUtils.getColorFromBitmap(pic))
                        }
                    }
                }
                // Concatenation keeps the type 0 palettes ahead of the type 1 palettes.
                colorPalettes.postValue(inboxRepository.getColorPalettesForType(0) + inboxRepository.getColorPalettesForType(1))
            }
        }
    }

    /**
     * A null argument falls back to selectedAccount, read on the IO thread. GlobalScope keeps the
     * removal running after the ViewModel is cleared.
     */
    fun removeCurrentEmailAccount(account: EmailAccount?) {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.removeEmailAccount(account ?: selectedAccount.value)
            }
        }
    }

    /**
     * Fire-and-forget repository cleanup on IO.
     */
    fun cleanDB() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.cleanDB()
            }
        }
    }
    /**
     * Two lookups: the stored email gives an account name, and that name gives the account. Either
     * step can end in null.
     */
    private suspend fun getEmailAccountByEmailId(emailId: String): EmailAccount? {
        val account = inboxRepository.getEmailById(emailId)?.account
        return if (account != null)
        {
             getEmailAccountSync(account)
        } else {
            null
        }
    }

    /**
     * Looks up the label with id "Inbox". If it is missing, nothing is fetched. Otherwise it
     * fetches 50 messages into the inbox cache without a refresh.
     */
    private suspend fun loadAccountEmails(account: EmailAccount) {
        withContext(Dispatchers.IO) {
            Timber.d("DEVTEST GETTING EMAILS ${account.emailAddress}")
            val label = getUserLabel(account.emailAddress, "Inbox")
            label?.also { tmpLabel ->
                inboxRepository.getEmails(
                    account,
                    InboxFragment2.INBOX_CACHE_ID,
                    tmpLabel,
                    null,
                    50,
                    null,
                    false
                )
            }
        }
    }

    /**
     * Fire-and-forget call keyed by email id.
     */
    fun clearEmailNotificationById(emailId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.clearEmailNotificationById(emailId)
            }
        }
    }

    companion object {}

}
