/*
 * Stores labels per account and looks one up by account and name.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.veldaren.rocketl.customcontent.productivity.email.vo.UserLabel

@Dao
interface UserLabelDao {
    /**
     * IGNORE keeps the existing label when the same key arrives again.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(labels: List<UserLabel>)


    /**
     * labelName defaults to Inbox, so the one-argument call returns that account's Inbox label id,
     * or null if none is stored.
     */
    @Query("Select id from user_label_table where account = :account and name = :labelName limit 1")
    fun getOutLookLableIdByAccount(account: String, labelName: String = "Inbox"): String?

    @Query("Select * from user_label_table where account = :account and name = :name limit 1")
    suspend fun getLabelForAcountAndName(account: String, name: String): UserLabel?
}
