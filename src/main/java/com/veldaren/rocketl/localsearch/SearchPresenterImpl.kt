/*
 * Adds no behaviour of its own. It passes the app, keyword, history and suggestion providers
 * straight to the SearchContract.Presenter base class.
 */
package com.veldaren.rocketl.localsearch

class SearchPresenterImpl(
    appProvider: SearchContract.AppProvider,
    keywordProvider: SearchContract.KeywordProvider,
    historyProvider : SearchContract.HistoryProvider,
    searchSuggestionsProvider: SearchContract.SearchSuggestionsProvider
) : SearchContract.Presenter(appProvider, keywordProvider, historyProvider, searchSuggestionsProvider)
