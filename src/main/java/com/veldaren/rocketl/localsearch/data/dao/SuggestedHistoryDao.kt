package com.veldaren.rocketl.localsearch.data.dao

import androidx.room.Dao
import androidx.room.Query
import com.veldaren.rocketl.localsearch.model.HistorySuggestionItem

@Dao
interface SuggestedHistoryDao {

    /**
     * The keyword is used as a LIKE pattern as given, so callers pass "%cat%" for a substring match.
     */
    @Query("SELECT * FROM HistorySuggestionItem WHERE historyKeyword LIKE :keyword")
    fun getHistoryListByKeyword(keyword: String): List<HistorySuggestionItem>
}
