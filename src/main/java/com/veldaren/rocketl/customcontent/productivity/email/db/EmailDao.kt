/*
 * Holds cached messages in email_table and pages them out for list screens. Writes go through
 * insertOrUpdate, which first reads by email_id and then either inserts the row or only refreshes
 * its body; insertOrUpdateList runs many such writes in one transaction. Reads filter by account
 * and label, and an empty string for either matches every row.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailWithInfo
import kotlinx.coroutines.flow.Flow

@Dao
interface EmailDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(email: Email): Long

    /**
     * An existing row keeps every column except body, and a null body leaves even that unchanged.
     */
    fun insertOrUpdate(email: Email) {
        val emailInDb = getEmailByEmailIDOnce(email.emailId)
        if (emailInDb != null) {
            //update
            email.body?.let { setEmailBody(it, email.emailId) }
        } else {
            //add
            insert(email)
        }
    }

    /**
     * One transaction around the loop makes the batch commit or roll back as a whole rather than
     * email by email.
     */
    @Transaction
    fun insertOrUpdateList(emailsList: List<Email>, cacheId: Long) {
        for (email in emailsList) {
            insertOrUpdate(email)
        }
    }

    /**
     * Passing '' for account or label turns that filter off; e.g. account '' with label 'Inbox'
     * returns Inbox mail for every account, newest first.
     */
    @Query("SELECT * FROM email_table WHERE (account = :account OR :account = '')and (label_name = :label OR :label = '') ORDER BY timestamp DESC")
    fun getAllEmails(account: String?, label: String): DataSource.Factory<Int, EmailWithInfo>

    @Transaction
    @Query("SELECT * FROM email_table et WHERE cache_id = :cacheId AND (et.account = :account OR :account = '')and (et.label_name = :label OR :label = '') ORDER BY et.timestamp DESC")
    fun loadEmailsForCache(
        cacheId: Long,
        account: String?,
        label: String?
    ): DataSource.Factory<Int, EmailWithInfo>

    @Query("DELETE FROM email_table")
    fun delete()

    /**
     * Keeps only emails that have a matching email_info row.
     */
    @Query("DELETE FROM email_table WHERE email_id NOT IN (SELECT distinct unique_id FROM email_info)")
    fun clearLegacyEmails()

    @Query("DELETE FROM email_table WHERE account = :account")
    fun clearEmailsByAccount(account: String)

    @Query("SELECT * FROM email_table WHERE email_id = :emailId")
    fun getEmailByEmailIDOnce(emailId: String): Email?

    @Query("DELETE FROM email_table WHERE email_id = :emailId")
    fun deleteEmail(emailId: String)

    @Query("SELECT * FROM email_table WHERE email_id = :emailId")
    fun getEmailByEmailID(emailId: String): Flow<Email>

    @Query("UPDATE email_table SET body = :body WHERE email_id = :emailId")
    fun setEmailBody(body: String, emailId: String)

    @Query("SELECT * FROM email_table where id =:id")
    fun getEmailById(id: String): Email?

    @Query("SELECT count(*) FROM email_table where id =:id")
    fun getEmailCountById(id: String):Int

    @Query("SELECT * FROM email_table where id =:id AND cache_id = :cacheId")
    fun getEmailByIdAndCache(id: String, cacheId: Long): Email?

    @Query("DELETE FROM email_table WHERE cache_id = :cacheId")
    fun clearCache(cacheId: Long)
}
