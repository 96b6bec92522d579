package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import androidx.paging.Config
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import biweekly.ICalendar
import com.veldaren.rocketl.customcontent.productivity.email.api.CallState
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.data.EmailsBoundaryCallback
import com.veldaren.rocketl.customcontent.productivity.email.repository.InboxRepository
import com.veldaren.rocketl.customcontent.productivity.email.utils.ScheduledResponseRemindersAlarmManager
import com.veldaren.rocketl.customcontent.productivity.email.vo.Attachment
import com.veldaren.rocketl.customcontent.productivity.email.vo.BlockedEmail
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
import com.veldaren.rocketl.customcontent.productivity.providers.yahoo.YahooUserResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InboxViewModel(application: Application) : AndroidViewModel(application) {
    private val scheduledAlarmManager = ScheduledResponseRemindersAlarmManager(application)
    val inboxRepository: InboxRepository = InboxRepository.getRepository(application)

    private val _emails = MediatorLiveData<Any>()

    // Email Account
    private val selectedAccountName: MutableLiveData<String> = MutableLiveData()

    val emailSent = MutableLiveData<InboxResult<Any>>()
    val emailReplied = MutableLiveData<InboxResult<Any>>()

    /**
     * Starts as an empty map, so readers never see a null value.
     */
    private val unreadEmailsByAccountMap = MutableLiveData<HashMap<String, Int>>().apply {
        value = hashMapOf()
    }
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
    private val _emailDetail = MutableLiveData<Email>()
    val emailDetail: LiveData<Email>
        get() = _emailDetail
    private val _secondaryEmailDetail = MutableLiveData<Email>()
    private val _emailInfo = MutableLiveData<EmailInfo>()
    val selectedAccount: MutableLiveData<EmailAccount> = MutableLiveData()
    val allEmailAccounts = MutableLiveData<List<EmailAccount>>()
    /**
     * True means the inbox shows emails from all accounts instead of only the selected one.
     */
    var allInboxes: Boolean = true
    /**
     * Runs on every selectedAccount change; a null account skips the label fetch.
     */
    val accountLabels = Transformations.switchMap(selectedAccount) {
        val labels = MutableLiveData<InboxResult<List<UserLabel>>>()
        it?.let { emailAccount ->
            getLabels(emailAccount)
        }
        labels
    }
    val emailAttachments = MutableLiveData<List<EmailAttachment>>()
    val emailInlineAttachments = MutableLiveData<List<InlineAttachment>>()

    val inboxCallState = MutableLiveData<CallState>()

    private var inboxBoundaryCallback: EmailsBoundaryCallback? = null

    private val personalHubCallState = MutableLiveData<CallState>()

    val startFreshEnabled = MutableLiveData<Boolean>()

    /**
     * Equality covers every field, including the whole query list and the refresh flag.
     */
    private data class EmailQueryParams(
        val cacheId: Long,
        val accountName: String,
        val userLabel: UserLabel,
        val query: List<String>?,
        val limit: Int? = null,
        private val category: PersonalHubFragment.Category? = null,
        val isRefresh: Boolean? = false
    )

    private val inboxQueryParams = MutableLiveData<EmailQueryParams>()

    /**
     * Every new parameter value builds a fresh paged list and boundary callback. A null value
     * shows the unified cache with no query and no label.
     */
    val inboxEmails = Transformations.switchMap(inboxQueryParams) {
        when (it) {
            null -> LivePagedListBuilder(
                inboxRepository.loadUnifiedEmailsFromCache(
                    null,
                    null
                ), Config(
                    enablePlaceholders = false,
                    initialLoadSizeHint = 1000000,
                    pageSize = 1000000,
                    prefetchDistance = 40
                )
            ).build()

            else -> {
                getEmailsForLabel(it)
            }
        }
    }

    val attachmentIntent = MutableLiveData<Intent>()


    fun initCache(cacheId: Long): LiveData<EmailCache> {
        val data = MutableLiveData<EmailCache>()
        viewModelScope.launch {
            // viewModelScope runs on the main thread, so assigning value directly is allowed here.
            data.value = inboxRepository.initCache(cacheId)
        }
        return data
    }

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

    fun deleteCache(cache: EmailCache) {
        // GlobalScope is not cancelled when this ViewModel is cleared, so the deletion keeps
        // running after the screen is gone.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.deleteCache(cache)
            }
        }
    }

    fun buildYahooSignInUrl() =
        inboxRepository.buildYahooSignInUrl()

    fun getYahooUser(accountEmail: String? = null, uri: String? = null): MutableLiveData<InboxResult<YahooUserResponse>> {
        val result = MutableLiveData<InboxResult<YahooUserResponse>>()
        viewModelScope.launch {
            // Collection runs until the flow completes or the ViewModel is cleared, and every
            // emission replaces the value.
            inboxRepository.getYahooUser(accountEmail, uri)
                .collect {
                    result.value = it
                }

        }
        return result
    }

    fun insertEmailAccount(emailAccount: EmailAccount): MutableLiveData<Unit> {
        val resultData = MutableLiveData<Unit>()
        // Uses GlobalScope so the insert is not cancelled with the ViewModel.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.insertEmailAccount(emailAccount)
                // setValue must run on the main thread, so the completion signal switches back to
                // Main after the IO insert.
                withContext(Dispatchers.Main) {
                    resultData.value = Unit
                }
            }
        }
        return resultData
    }

    fun insertEmailAccountSync(emailAccount: EmailAccount) {
        // Runs the insert on the caller's thread.
        inboxRepository.insertEmailAccount(emailAccount)
    }

    fun getEmailAccount(emailAddress: String): MutableLiveData<EmailAccount> {
        val resultData = MutableLiveData<EmailAccount>()
        viewModelScope.launch {
            resultData.value = inboxRepository.getEmailAccount(emailAddress)
        }
        return resultData
    }

    suspend fun getEmailAccountSync(emailAccount: String?) =
        inboxRepository.getEmailAccountSync(emailAccount)

    suspend fun getUserLabel(accountName: String?, labelId: String?) =
        inboxRepository.getUserLabel(accountName, labelId)

    fun getEmailAccounts(): MutableLiveData<List<EmailAccount>> {
        val emailAccountsVal = MutableLiveData<List<EmailAccount>>()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The load runs on IO, where setValue is not allowed, so postValue is used.
                emailAccountsVal.postValue(inboxRepository.getEmailAccounts())
            }
        }

        return emailAccountsVal

    }

    // Email Account

    fun triggerGMailOAuth(emailAccount: EmailAccount): LiveData<InboxResult<Unit>> {
        val result = MutableLiveData<InboxResult<Unit>>()
        viewModelScope.launch {
            result.value = inboxRepository.triggerGMailOAuth(emailAccount)
        }
        return result
    }

    fun startGMailWatch(emailAccount: EmailAccount) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.startGMailWatch(emailAccount)
            }
        }
    }

    fun startOutlookSub(emailAccount: EmailAccount) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.startOutlookSub(emailAccount)
            }
        }
    }

    fun startYahooSub(emailAccount: EmailAccount) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.startYahooSub(emailAccount)
            }
        }
    }

    /**
     * Returns this ViewModel so calls can be chained.
     */
    fun getEmailsForLabel(cacheId: Long, accountName: String, userLabel: UserLabel, query: String, limit: Int?, isRefresh: Boolean?) : InboxViewModel {
        // This is read before the coroutine runs and the new value arrives through postValue, so a
        // second call made before that post lands still compares against the older parameters.
        val oldValue = inboxQueryParams.value
        // A new query is posted only when there is no previous one, a refresh is asked for, or the
        // cache id, account name, label id, first query element or limit differs; otherwise the
        // current paged list is kept and nothing is reloaded.
        if (oldValue == null || isRefresh == true || oldValue.cacheId != cacheId || oldValue.accountName != accountName || oldValue.userLabel.labelId != userLabel.labelId || oldValue.query?.get(0) != query || oldValue.limit != limit) {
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

                    // A null or empty token counts as none, so index 2 of the new list becomes "".
                    val usePageToken = (pageToken != null && pageToken.isNotEmpty())
                    // The query list always has five elements: index 0 is the search text
                    // (compared at the check above and used as the unified filter), index 2 is the
                    // page token or "", and index 4 is "DESC".
                    val params = EmailQueryParams(cacheId, accountName, userLabel, listOf(query, "", if (usePageToken) pageToken!! else "", "", "DESC"), limit, isRefresh = isRefresh)
                    inboxQueryParams.postValue(params)
                }
            }
        }
        return this
    }

    fun clearPageToken(cacheId: Long) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.clearPageToken(cacheId)
            }
        }
    }

    private fun getEmailsForLabel(params: EmailQueryParams): LiveData<PagedList<EmailWithInfo>> {
        val dataSource = when {
            // When allInboxes is true, emails from every account are read, filtered by the first
            // query element and the label. Otherwise only the selected account is read, and an
            // empty address is used when none is selected.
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
        // With a page size and initial hint of 1,000,000, the whole cached result is in practice
        // loaded as one page; the 40-item prefetch distance is reached only near the end of that
        // page.
        val configBuilder = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setPrefetchDistance(40)
            .setInitialLoadSizeHint(1000000)
            .setPageSize(1000000)
            .build()
        // Each rebuild replaces the boundary callback, so only the one for the latest parameters
        // is kept in this field.
        inboxBoundaryCallback = null
        // The executor runs each task on the calling thread, and 10 is passed as a fixed value
        // alongside the query list.
        inboxBoundaryCallback = EmailsBoundaryCallback(this, params.cacheId, params.userLabel, params.query, 10, inboxCallState, { runnable -> runnable.run() }, params.isRefresh)

        return LivePagedListBuilder(dataSource, configBuilder).apply {
            // The first page is requested as soon as the builder is made, before the callback is
            // attached, rather than waiting for the paged list to report an empty cache.
            inboxBoundaryCallback?.getFirstPage()
        }.setBoundaryCallback(inboxBoundaryCallback).build()
    }

    fun getAllEmails() {
        allEmailAccounts.value?.forEach {
            viewModelScope.launch {
                // Each launched coroutine clears the selection, so after the first one the rest do
                // nothing. An empty or null account list leaves the selection unchanged.
                if (selectedAccount.value?.emailAddress != null) { // drop a previously selected account
                    selectedAccount.value = null
                }
            }
        }
    }

    fun getLabels(emailAccount: EmailAccount): LiveData<InboxResult<List<UserLabel>>> {
        // This call finishes on the calling thread before the label coroutine is launched, so the
        // label load starts only after it returns.
        inboxRepository.checkOutlookSwitchAccount(emailAccount).get()
        val userLabelResult = MutableLiveData<InboxResult<List<UserLabel>>>()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                userLabelResult.postValue(inboxRepository.getLabels(emailAccount))
            }
        }

        return userLabelResult
    }

    fun getBlockedSender() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                blockedSenderList.postValue(inboxRepository.getBlockedSender())
            }
        }
    }

    /**
     * Sets the value synchronously, so it must be called on the main thread. Returns this for
     * chaining.
     */
    fun setSelectedAccount(emailAccount: EmailAccount): InboxViewModel {
        selectedAccount.value = emailAccount
        return this
    }

    fun getMessageBody(emailId: String, cacheId: Long, activity: AppCompatActivity) {
        try {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    inboxRepository.getMessageBody(emailId, cacheId)
                }
            }
        } catch (throwable: Exception) {
        }
    }

    fun getTotalNumUnreadEmails() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                totalEmailUnreadNum.postValue(inboxRepository.getTotalNumUnreadEmails())
            }
        }
    }
    fun getNumUnreadEmailsByAccount(account: String): MutableLiveData<Int> {
        val result = MutableLiveData<Int>()
        viewModelScope.launch{
            // The returned LiveData follows the flow for as long as the ViewModel lives, updating
            // on each new unread count.
            inboxRepository.getNumUnreadEmailsByAccount(account).collect{
                result.value = it
            }
        }
        return result
    }

    fun getGmailNumUnreadEmails(accountType: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                gmailEmailUnreadNum.postValue(inboxRepository.getGmailNumUnreadEmails(accountType))
            }
        }
    }

    fun getOutlookNumUnreadEmails(accountType: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                outlookEmailUnreadNum.postValue(inboxRepository.getOutlookNumUnreadEmails(accountType))
            }
        }
    }
    fun getYahooNumUnreadEmails(accountType: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                yahooEmailUnreadNum.postValue(inboxRepository.getYahooNumUnreadEmails(accountType))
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
            withContext(Dispatchers.IO) {
                inboxRepository.sendEmail(
                    sender,
                    to,
                    cc,
                    bcc,
                    subject,
                    body,
                    files,
                    setReadReceipt,
                    context,
                    emailSent
                )
            }
        }
    }

    fun replyToEmail(
        emailId: String,
        to: Array<String>,
        subject: String,
        body: String,
        files: List<Attachment>?,
        setReadReceipt: Boolean,
        context: Context,
        sender: String
    ) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.replyToEmail(
                    sender,
                    emailId,
                    to,
                    subject,
                    body,
                    files,
                    setReadReceipt,
                    context,
                    emailReplied
                )
            }
        }
    }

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
            withContext(Dispatchers.IO) {
                inboxRepository.forwardEmail(
                    sender,
                    emailId,
                    to,
                    subject,
                    body,
                    newAttachments,
                    setReadReceipt,
                    context,
                    emailSent
                )
            }
        }
    }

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

    fun getEmailDetail(emailId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                _emailDetail.postValue(inboxRepository.getEmailDetail(emailId))
            }
        }
    }

    fun getEmailAttachments(emailId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val attachments = inboxRepository.getEmailAttachments(emailId)
                // isInline == false leaves out attachments whose flag is null as well as true.
                emailAttachments.postValue(attachments.filter { it.isInline == false })
                // The inline list is read back only after the attachments are saved, so it
                // includes the rows saved here.
                inboxRepository.saveAttachments(attachments)
                emailInlineAttachments.postValue(inboxRepository.getEmailInlineAttachments(emailId))
            }
        }
    }

    fun getYahooEmailAttachments(application: Application, account: String, emailId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.getYahooAttachments(application, account, emailId)
            }
        }
    }

    fun getOutlookInlineAttachments(emailId: String, emailAccount: EmailAccount) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.getOutlookInlineAttachments(emailId, emailAccount.emailAccount)
            }
        }
    }

    fun getOutlookAttachments(emailId: String, emailAccount: EmailAccount) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.getOutlookAttachments(emailId, emailAccount.emailAccount)
            }
        }
    }
    fun getEmailDetailInfo(emailId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // outLookSwitch decides where the EmailInfo comes from: the Outlook detail call or
                // the general detail lookup.
                if (inboxRepository.outLookSwitch) {
                    _emailInfo.postValue(inboxRepository.getOutlookEmailDetail(emailId))
                } else {
                    _emailInfo.postValue(inboxRepository.getEmailDetailInfo(emailId))
                }
            }
        }
    }
    /**
     * Delegates to the repository's one-time attachment read without launching a coroutine.
     */
    fun getCalendarAttachmentsByEmailId(emailId: String) = inboxRepository.getEmailAttachmentsOnce(emailId)

    /**
     * The lookup runs in viewModelScope, so it is cancelled when the ViewModel is cleared even
     * while the caller is still suspended on await.
     */
    suspend fun getOutlookAuthHelper(account: EmailAccount?) = viewModelScope.async { withContext(Dispatchers.IO) { inboxRepository.getAuthenticationHelper(account) } }.await()

    suspend fun downloadCalendarEvent(account: EmailAccount?, attachment: EmailAttachment?): Pair<List<ICalendar>, Intent?> = inboxRepository.downloadCalendarAttachment(account, attachment)

    fun downloadAttachment(account: EmailAccount, attachment: EmailAttachment) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.getAttachmentBytes(account, attachment, attachmentIntent)
            }
        }
    }

    fun markEmailAsRead(emailId: String, accountName: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.markEmailAsRead(emailId, accountName)
            }
        }
    }

    fun markEmailAsReadById(emailId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.markEmailAsReadById(emailId)
            }
        }
    }

    fun markEmailListAsRead(emailIdList: List<String>) {
        viewModelScope.launch {
            inboxRepository.markMultipleEmailsAsRead(emailIdList)
        }
    }

    fun undoMarkEmailAsRead(emailId: String, accountName: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.undoMarkEmailAsRead(emailId, accountName)
            }
        }
    }

    fun undoMarkEmailListAsRead(emailIdList: List<String>) {
        viewModelScope.launch {
            inboxRepository.undoMarkMultipleEmailsAsRead(emailIdList)
        }
    }

    fun deleteEmail(emailId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.deleteEmailById(emailId)
            }
        }
    }

    fun markEmailAsDeletedLocally(emailId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.markEmailAsDeletedLocally(emailId)
            }
        }
    }

    fun markMultipleEmailsAsDeleted(emailIdList: List<String>) {
        viewModelScope.launch {
            inboxRepository.markMultipleEmailsAsDeleted(emailIdList)
        }
    }

    fun undoDeletedLocally(emailId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.undoDeletedLocally(emailId)
            }
        }
    }

    fun undoMultipleDeletedLocally(emailIdList: List<String>) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.undoMultipleDeletedLocally(emailIdList)
            }
        }
    }

    fun retryEmails() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.sendPendingEmails()
            }
        }
    }

    fun scheduleReminder(reminder: ScheduledResponseReminder) {
        viewModelScope.launch {
            // The reminder is inserted first because its returned row id is what the alarm is set
            // under.
            val reminderId = inboxRepository.insertScheduledResponseReminder(reminder)
            scheduledAlarmManager.setAlarm(reminderId, reminder.reminderTime)
        }
    }

    fun deleteScheduledResponseReminder(reminderId: Long) {
        // Uses GlobalScope, so deleting the reminder outlives the ViewModel.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                // The alarm manager goes to the repository together with the id.
                inboxRepository.deleteScheduledResponseReminder(reminderId, scheduledAlarmManager)
            }
        }
    }

    fun blockSender(emailSender: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.blockSender(emailSender)
            }
        }
    }

    fun blockMultipleSenders(emailSenderList: List<String>) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.blockMultipleSenders(emailSenderList)
            }
        }
    }

    fun unBlockSender(emailSender: BlockedEmail) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.unBlockSender(emailSender)
            }
        }
    }

    fun unBlockMultipleSenders(emailSenderList: List<String>) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.unBlockMultipleSenders(emailSenderList)
            }
        }
    }

    fun clearEverything() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.clearEverything()
            }
        }
    }

    fun markEmailAsFlagged(emailId: String, time: Long) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.markEmailAsFlagged(emailId, time)
            }
        }
    }

    fun prepareColorPalettes(context: Context) {
        viewModelScope.launch {
            inboxRepository.readColorPalettes(context)
        }
    }

    fun removeCurrentEmailAccount(account: EmailAccount?) {
        // Uses GlobalScope, so removing the account is not cut short when the ViewModel is
        // cleared.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.removeCurrentEmailAccount(account)
            }
        }
    }

    fun cleanDB() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.cleanDB()
            }
        }
    }
    private suspend fun getEmailAccountByEmailId(emailId: String): EmailAccount? {
        val account = inboxRepository.getEmailById(emailId)?.account
        // Returns null when the email is not found or has no account.
        return if (account != null)
        {
             getEmailAccountSync(account)
        } else {
            null
        }
    }

    fun clearEmailNotificationById(emailId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                inboxRepository.clearEmailNotificationById(emailId)
            }
        }
    }

    companion object

}
