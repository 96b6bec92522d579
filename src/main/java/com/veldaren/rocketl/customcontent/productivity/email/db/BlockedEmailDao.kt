/*
 * Room DAO over the blocked_email table. Inserts replace an existing row with the same primary
 * key, deletes match rows by primary key, and getBlockedEmail returns every row in no set order.
 * All methods are blocking calls.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.veldaren.rocketl.customcontent.productivity.email.vo.BlockedEmail

/**
 * Senders whose mail is hidden from the inbox lists.
 */
@Dao
interface BlockedEmailDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(blockedEmail: BlockedEmail)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertList(blockedEmailList: List<BlockedEmail>)

    @Delete
    fun delete(blockedEmail: BlockedEmail)

    @Delete
    fun deleteList(blockedEmailList: List<BlockedEmail>)

    @Query("SELECT * FROM blocked_email")
    fun getBlockedEmail(): List<BlockedEmail>
}
