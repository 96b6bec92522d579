/*
 * Tracks per-email state such as read flags in email_info and counts unread or notified mail.
 * insertOrUpdate inserts a batch, and for rows that already existed it only carries a read=true
 * flag forward, so this method never marks a stored row unread.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailInfo
import kotlinx.coroutines.flow.Flow

@Dao
interface EmailInfoDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(list: List<EmailInfo>): List<Long>

    /**
     * Results line up with the input by index, and -1 marks a row that IGNORE skipped. E.g.
     * results [5, -1] with list[1].read true reload that email's stored row, set read and update
     * it; a false or null read leaves it alone.
     */
    fun insertOrUpdate(list: List<EmailInfo>): List<Long> {
        val results: List<Long> = insertAll(list)
        for (i in results.indices) {
            if (results[i] == (-1).toLong()) {

                if (list[i].read == true) {
                    var emailInfo = getEmailInfo(list[i].emailId)
                    emailInfo?.let {
                        it.read = true
                        update(it)
                    }
                }

            }
        }
        return results
    }

    @Update
    fun update(info: EmailInfo)

    @Query("SELECT * FROM email_info where unique_id=:emailId")
    fun getEmailInfo(emailId: String): EmailInfo?

    @Query("DELETE FROM email_info WHERE unique_id IN (SELECT DISTINCT unique_id FROM email_table)")
    fun deleteLegacyEmailInfo()

    @Query("SELECT Count(*) FROM email_info WHERE read = 0")
    fun getTotalUnreadEmailCount(): Flow<Int>

    /**
     * Joins email_cache on cache_id and counts one account's rows that are unread, unseen and
     * flagged for notification.
     */
    @Query("SELECT Count(*) FROM email_info ei,email_cache ec where ei.cache_id= ec.cache_id and account=:account AND notification =1 AND seen=0 AND read = 0")
    fun getUnreadEmailCountByAccount(account: String?): Int

    @Query("SELECT Count(*) FROM email_info ei,email_cache ec where ei.cache_id= ec.cache_id and type=:type AND read = 0")
    fun getUnreadEmailCountByAccountType(type: String): Flow<Int>


    @Query("SELECT Count(*) FROM email_info ei where summary_notication_id=:summaryId")
    fun getNotificationCountBySummaryId(summaryId: Long): Int


    @Query("DELETE FROM email_info where unique_id=:emailId")
    fun deleteEmailInfo(emailId: String)
}
