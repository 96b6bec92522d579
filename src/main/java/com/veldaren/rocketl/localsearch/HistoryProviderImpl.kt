package com.veldaren.rocketl.localsearch

import android.content.Context

/**
 * Search history for the local search; the only provider that needs a Context.
 */
class HistoryProviderImpl(private val context: Context) : SearchContract.HistoryProvider
