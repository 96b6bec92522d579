/*
 * Holds one search feed suggestion: a url, optional text, and an integer icon that stays private.
 */
package com.veldaren.rocketl.localsearch.model

import com.veldaren.rocketl.localsearch.base.SearchFeedItem

class SuggestionItem(val url: String, val text: String?, private val icon: Int) : SearchFeedItem
