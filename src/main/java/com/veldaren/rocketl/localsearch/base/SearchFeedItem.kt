package com.veldaren.rocketl.localsearch.base

/**
 * Marks anything that can stand as a row of the search suggestions (history, suggestion, app,
 * sponsored keyword, ad unit).
 */
interface SearchFeedItem
