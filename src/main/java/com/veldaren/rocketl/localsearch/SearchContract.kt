package com.veldaren.rocketl.localsearch

/**
 * The parts of the local search: the presenter and the providers it draws its rows from (installed
 * apps, sponsored keywords, search history, search suggestions), and the ad and news feed providers
 * of the same screen.
 */
interface SearchContract {

    interface AppProvider

    interface KeywordProvider

    interface HistoryProvider

    interface SearchSuggestionsProvider

    interface AdFeedProvider

    interface NewsProvider

    abstract class Presenter(
        protected val appProvider: AppProvider,
        protected val keywordProvider: KeywordProvider,
        protected val historyProvider: HistoryProvider,
        protected val searchSuggestionsProvider: SearchSuggestionsProvider
    )
}
