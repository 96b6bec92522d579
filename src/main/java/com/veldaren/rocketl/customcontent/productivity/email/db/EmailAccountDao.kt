/*
 * Reads and writes saved email accounts, which the queries look up by the email column.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount

@Dao
interface EmailAccountDao {
    /**
     * REPLACE makes saving an account with an existing key overwrite the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(account: EmailAccount)

    @Delete
    fun delete(account: EmailAccount)

    @Query("SELECT * FROM email_account ORDER BY email")
    fun getEmailAccounts(): List<EmailAccount>

    /**
     * Returns null when no account has that address; the suspend version below does the same
     * lookup from a coroutine.
     */
    @Query("SELECT * FROM email_account WHERE email = :email")
    fun getEmailAccount(email: String): EmailAccount?

    @Query("SELECT * FROM email_account WHERE email = :email")
    suspend fun getEmailAccountSync(email: String): EmailAccount?

    @Query("UPDATE email_account SET summary_notification_id = :summaryId WHERE email = :email")
    fun updateAccountSummaryID(summaryId: Int, email: String)

}
