/*
 * Supplies the search feature's Dagger bindings, mapping each SearchContract provider interface to
 * an implementation. The bindings are unscoped, so Dagger calls a @Provides method, and creates a
 * new object, each time that type is requested. The presenter is assembled from the app, keyword,
 * history and suggestions providers that Dagger resolves through the methods above it.
 */
package com.veldaren.rocketl.localsearch.di

import android.content.Context

import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.localsearch.HistoryProviderImpl
import com.veldaren.rocketl.localsearch.SearchContract
import com.veldaren.rocketl.localsearch.SearchPresenterImpl
import com.veldaren.rocketl.localsearch.providers.AdProviderImpl
import com.veldaren.rocketl.localsearch.providers.AppProviderImpl
import com.veldaren.rocketl.localsearch.providers.KeywordProviderImpl
import com.veldaren.rocketl.localsearch.providers.NewsProviderImpl
import com.veldaren.rocketl.localsearch.providers.SuggestionsProviderImpl
import dagger.Module
import dagger.Provides

@Module
class SearchModule(private val context: Context, private val location: Placement) {

    @Provides
    fun provideAppProvider(): SearchContract.AppProvider {
        return AppProviderImpl()
    }

    @Provides
    fun keywordProvider(): SearchContract.KeywordProvider {
        return KeywordProviderImpl()
    }


    @Provides
    fun provideAdProvider(): SearchContract.AdFeedProvider {
        // The ad provider is the only binding that depends on the module's Placement.
        return AdProviderImpl(location)
    }
    
    @Provides
    fun provideNewsProvider(): SearchContract.NewsProvider {
        return NewsProviderImpl()
    }

    @Provides
    fun provideSuggestionsProvider(): SearchContract.SearchSuggestionsProvider {
        return SuggestionsProviderImpl()
    }

    @Provides
    fun provideHistoryProvider(): SearchContract.HistoryProvider {
        // The history provider is the only binding that depends on the module's Context.
        return HistoryProviderImpl(context)
    }

    @Provides
    fun provideSearchPresenter(
            appProvider: SearchContract.AppProvider,
            keywordProvider: SearchContract.KeywordProvider,
            adFeedProvider: SearchContract.AdFeedProvider,
            newsProvider: SearchContract.NewsProvider,
            searchSuggestionsProvider: SearchContract.SearchSuggestionsProvider,
            historyProvider: SearchContract.HistoryProvider
    ): SearchContract.Presenter {
        // The constructor takes history before suggestions, which differs from the parameter order
        // above, so keep this argument order matched to SearchPresenterImpl when editing.
        return SearchPresenterImpl(appProvider, keywordProvider, historyProvider, searchSuggestionsProvider)
    }
}
