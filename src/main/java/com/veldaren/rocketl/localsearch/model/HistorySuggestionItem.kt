/*
 * Parcelable search-feed record of a past search: a keyword plus an optional URL and source, with
 * the last-searched time and search count left mutable.
 */
package com.veldaren.rocketl.localsearch.model

import android.os.Parcelable

import com.veldaren.rocketl.localsearch.base.SearchFeedItem
import kotlinx.parcelize.Parcelize

@Parcelize
data class HistorySuggestionItem(val historyKeyword: String, val historyUrl: String?,
                                 val historySource: String?, var lastSearched: Long?,
                                 var timesSearched: Int?) : Parcelable, SearchFeedItem
