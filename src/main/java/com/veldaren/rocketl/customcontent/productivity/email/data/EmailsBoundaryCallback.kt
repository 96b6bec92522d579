/*
 * Feeds a paged, cached email list from the repository when the list runs empty or is scrolled to
 * its end. Both paths take the shared pages lock on Dispatchers.IO, read the stored page token,
 * ask the repository for one page and turn its InboxResult into a CallState posted to callState.
 * Server and network failures leave a lambda in retry, which retry() runs on retryExecutor. Until
 * isNotFirstLoad is set, fetches ask for limit emails; after that they ask for 50.
 */
package com.veldaren.rocketl.customcontent.productivity.email.data

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import com.veldaren.rocketl.customcontent.productivity.email.api.CallState
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.InboxViewModel
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailWithInfo
import com.veldaren.rocketl.customcontent.productivity.email.vo.UserLabel
import java.util.concurrent.Executor
import javax.mail.AuthenticationFailedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.future.await
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * cacheId keys both the cached emails and the stored page token in inboxRepository; isRefresh is
 * passed on to getEmails and, when true, makes the first page clear that cache before fetching.
 */
class EmailsBoundaryCallback constructor(
    val viewModel: InboxViewModel,
    val cacheId: Long,
    val userLabel: UserLabel,
    val query: List<String>?,
    val limit: Int?,
    val callState: MutableLiveData<CallState>,
    private val retryExecutor: Executor,
    val isRefresh: Boolean?
) : PagedList.BoundaryCallback<EmailWithInfo>() {

    /**
     * False until a fetch has returned; while false, fetches ask for limit emails instead of 50
     * and getFirstPage may start one.
     */
    private var isNotFirstLoad = false

    /**
     * Set while a first-page fetch is pending so that repeated onZeroItemsLoaded calls start only
     * one fetch; cleared once getEmails returns.
     */
    private var mutexLocked = false

    /**
     * Repeats the call that last failed with a server or network error; client errors store none.
     */
    var retry: (() -> Any)? = null

    override fun onZeroItemsLoaded() {
        getFirstPage()
    }

    override fun onItemAtEndLoaded(itemAtEnd: EmailWithInfo) {
        // Like getFirstPage, the unified list gets no next page from this callback.
        if (viewModel.allInboxes) {
            return
        }

        // Only one next-page fetch at a time, and none once the end is reached; any other state,
        // errors included, lets one start, so a SERVER_ERROR lets the stored retry call back in.
        if (callState.value != CallState.LOADING && callState.value != CallState.SUCCESS_FINISHED) {
            // Set synchronously before launching, so a second call arriving before the coroutine
            // runs is already turned away by the check above.
            callState.value = CallState.LOADING
            viewModel.viewModelScope.launch {
                withContext(Dispatchers.IO) { pages.withLock {
                    // Read inside the lock, so any fetch that held the lock before has finished
                    // with the token.
                    val pageToken = viewModel.inboxRepository.getPageToken(cacheId)
                    // A page token of "-1" means there are no more pages to load
                    if (pageToken == "-1") {
                        callState.postValue(CallState.SUCCESS_FINISHED)
                        return@withLock
                    }
                    // getEmails returns a future; await suspends the coroutine until it completes,
                    // with the lock still held.
                    viewModel.inboxRepository.getEmails(
                        viewModel.selectedAccount.value,
                        cacheId,
                        userLabel,
                        query,
                        if (isNotFirstLoad) 50 else limit,
                        pageToken,
                        isRefresh
                    ).await().let {
                        // An empty page posts SUCCESS_FINISHED, which then stops further
                        // onItemAtEndLoaded fetches.
                        when (it) {
                            is InboxResult.Success -> it.data?.let { emails ->
                                callState.postValue(if (emails.isNullOrEmpty()) CallState.SUCCESS_FINISHED else CallState.SUCCESS)
                            }
                            is InboxResult.ServerError -> {
                                Timber.d("emails: onItemAtEndLoaded error - ${it.message}")
                                callState.postValue(CallState.SERVER_ERROR)
                                retry = { onItemAtEndLoaded(itemAtEnd) }
                            }
                            is InboxResult.NetworkError -> {
                                Timber.d("emails: onItemAtEndLoaded error - ${it.message}")
                                callState.postValue(CallState.NETWORK_ERROR)
                                retry = { onItemAtEndLoaded(itemAtEnd) }
                            }
                            is InboxResult.ClientError -> {
                                // Failed sign-in posts AUTH_ERROR and any other client error
                                // SERVER_ERROR; neither stores a retry.
                                if (it.e is AuthenticationFailedException)
                                    callState.postValue(CallState.AUTH_ERROR)
                                else
                                    callState.postValue(CallState.SERVER_ERROR)
                            }
                        }
                        // Set after every result here, failures included, so later next-page
                        // fetches ask for 50.
                        isNotFirstLoad = true
                    }
                } }
            }
        }
    }

    fun getFirstPage() {
        // As at the end of the list: the unified list fetches no page here (its refresh fetches
        // every account, InboxViewModel.getAllEmails) and clears nothing.
        if (viewModel.allInboxes) {
            callState.value = CallState.SUCCESS_FINISHED
            return
        }
        // For example, after a ClientError isNotFirstLoad is true, so later calls do nothing;
        // after a NetworkError it stays false and the stored retry can fetch the first page again.
        if (!isNotFirstLoad && !mutexLocked) {
            mutexLocked = true
            // Set at once on the calling thread, while the fetch itself runs on Dispatchers.IO and
            // posts its result.
            callState.value = CallState.LOADING
            viewModel.viewModelScope.launch {
                // Under the lock of every list's pages: a next page still on its way (of an older
                // list too) lands before this clears the cache, never after.
                withContext(Dispatchers.IO) { pages.withLock {
                    // A refresh (pull-to-refresh, a new search) starts again from the first page,
                    // and the list then holds only what that returns.
                    if (isRefresh == true) {
                        viewModel.inboxRepository.clearCache(cacheId)
                        // Clearing the token as well makes the read below start from the first
                        // page rather than a saved position.
                        viewModel.inboxRepository.clearPageToken(cacheId)
                    }
                    val pageToken = viewModel.inboxRepository.getPageToken(cacheId)
                    // A page token of "-1" means there are no more pages to load
                    if (pageToken == "-1") {
                        callState.postValue(CallState.SUCCESS_FINISHED)
                        return@withLock
                    }
                    viewModel.inboxRepository.getEmails(
                        viewModel.selectedAccount.value,
                        cacheId,
                        userLabel,
                        query,
                        if (isNotFirstLoad) 50 else limit,
                        pageToken,
                        isRefresh
                    ).await().let {
                        when (it) {
                            is InboxResult.Success -> it.data?.let { emails ->
                                callState.postValue(if (emails.isNullOrEmpty()) CallState.SUCCESS_FINISHED else CallState.SUCCESS)
                            }
                            is InboxResult.ServerError -> {
                                Timber.d("emails: onItemAtStartLoaded error - ${it.message}")
                                callState.postValue(CallState.SERVER_ERROR)
                                retry = { onZeroItemsLoaded() }
                            }
                            is InboxResult.NetworkError -> {
                                Timber.d("emails: onItemAtStartLoaded error - ${it.message}")
                                callState.postValue(CallState.NETWORK_ERROR)
                                retry = { onZeroItemsLoaded() }
                            }
                            is InboxResult.ClientError -> {
                                if (it.e is AuthenticationFailedException)
                                    callState.postValue(CallState.AUTH_ERROR)
                                else
                                    callState.postValue(CallState.SERVER_ERROR)
                            }
                        }
                        // Only server and network errors leave it false, the same two cases that
                        // store a retry, so that retry passes the guard above.
                        isNotFirstLoad = it !is InboxResult.ServerError && it !is InboxResult.NetworkError
                        mutexLocked = false
                    }
                } }
            }
        }
    }

    companion object {
        /** Held while a list's page is fetched and stored: one page at a time, first or next. */
        private val pages = Mutex()
    }

    /**
     * Clears the field before running, so a second call does nothing until a new failure stores
     * another; the stored call runs on retryExecutor, not the caller's thread.
     */
    fun retry() {
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            retryExecutor.execute {
                it()
            }
        }
    }
}
