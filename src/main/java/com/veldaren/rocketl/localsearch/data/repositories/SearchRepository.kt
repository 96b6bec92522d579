/*
 * Fetches search suggestions from three sources: ad keywords from SuggestedSearchManager, Google
 * suggestions, and local history stored in Room. Each source publishes through its own LiveData.
 * Callers start a fetch with getKeywords, getGoogleSuggestions or getHistory, then observe the
 * matching LiveData. Results go out through postValue, so the blocking fetches can run off the
 * main thread. This matters because Room rejects main-thread queries unless they are explicitly
 * allowed.
 */
package com.veldaren.rocketl.localsearch.data.repositories

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.veldaren.rocketl.ads.BuzzWordAd
import com.veldaren.rocketl.ads.suggestedsearch.SuggestedSearchManager
import com.veldaren.rocketl.localsearch.data.dao.SuggestedHistoryDao
import com.veldaren.rocketl.localsearch.data.db.SuggestedHistoryDatabase
import com.veldaren.rocketl.localsearch.managers.GoogleSuggestionsManager
import com.veldaren.rocketl.localsearch.model.HistorySuggestionItem
import com.veldaren.rocketl.localsearch.model.SuggestionItem

import timber.log.Timber

class SearchRepository(private val application: Application) {

    private var database: SuggestedHistoryDatabase = SuggestedHistoryDatabase.getInstance(application)
    private val suggestedHistoryDao: SuggestedHistoryDao = database.suggestedHistoryDao()
    private val ssm = SuggestedSearchManager.getInstance(application.applicationContext)

    private val _adpSuggestions = MutableLiveData<List<BuzzWordAd>>()
    val adpSuggestions: LiveData<List<BuzzWordAd>> get() = _adpSuggestions

    private val _googleSuggestions = MutableLiveData<List<SuggestionItem>>()
    val googleSuggestions: LiveData<List<SuggestionItem>> get() = _googleSuggestions

    private val _historySuggestions = MutableLiveData<List<HistorySuggestionItem>>()
    val historySuggestions: LiveData<List<HistorySuggestionItem>> get() = _historySuggestions

    fun getKeywords(query: String) {
        // Each call registers a new anonymous listener. The listener removes itself after its
        // first onLoaded.
        ssm.register(object : SuggestedSearchManager.OnSuggestedKeywordsListener {

            override fun onLoaded(buzzWordAds: List<BuzzWordAd>) {
                Timber.d("onCompleted")
                if (isDebug()) {
                    buzzWordAds.forEach { buzzWord ->
                        Timber.d("getKeywords(): ${buzzWord.keyword}")
                    }
                }
                // postValue is safe from any thread. If several posts land before the main thread
                // runs, observers see only the last one.
                _adpSuggestions.postValue(buzzWordAds)
                // Here this refers to the anonymous listener, not the repository.
                ssm.unregister(this)
            }
        })

        // The listener is registered first, so a result delivered during this call still reaches
        // it.
        ssm.getSuggestions(query)
    }

    fun getGoogleSuggestions(query: String) {
        val gs = GoogleSuggestionsManager()
        // This call runs on the caller's thread and blocks it until the list is returned.
        val list: List<SuggestionItem> = gs.fetchSuggestions(query)

        if (isDebug) {
            list.forEach { buzzWord ->
                Timber.d("getGoogleSuggestions(): ${buzzWord.text}")
            }
        }
        list.let {
            _googleSuggestions.postValue(it)
        }
    }

    fun getHistory(keyword: String) {
        // The keyword is wrapped in % wildcards for a contains-style pattern. For example, "cat"
        // becomes "%cat%".
        val list = suggestedHistoryDao.getHistoryListByKeyword("%$keyword%")

        if (isDebug) {
            list.forEach { suggestion ->
                Timber.d("getHistorySuggestions(): ${suggestion.historyKeyword}")
            }
        }

        list.let {
            _historySuggestions.postValue(it)
        }
    }

    companion object {

        /**
         * This flag is fixed at false, which turns off the per-item Timber logging in all three
         * fetches. isDebug() exposes the same value to the listener.
         */
        private val isDebug = false

        @Volatile
        private var instance: SearchRepository? = null

        fun isDebug() = isDebug

        /**
         * This uses the same double-checked singleton as the database. The Application from the
         * first caller is the one kept for the life of the process.
         */
        fun getInstance(application: Application): SearchRepository {
            return instance ?: synchronized(this) {
                instance ?: SearchRepository(application).also { instance = it }
            }
        }
    }
}
