package com.veldaren.rocketl.localsearch.providers

import com.veldaren.rocketl.localsearch.SearchContract

class SuggestionsProviderImpl : SearchContract.SearchSuggestionsProvider
