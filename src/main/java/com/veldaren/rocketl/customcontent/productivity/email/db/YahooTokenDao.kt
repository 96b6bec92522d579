/*
 * Reads token rows by account; insert throws on a duplicate key, so an existing token can change
 * only through update.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.veldaren.rocketl.customcontent.productivity.email.vo.YahooToken

@Dao
interface YahooTokenDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(token: YahooToken)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(token: YahooToken)

    @Query("SELECT * FROM yahoo_token_table where account=:account")
    fun get(account: String): YahooToken?

}
