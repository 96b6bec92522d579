/*
 * Stores attachment rows by email id and serves them either once or as a Flow that emits again
 * when the table changes.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAttachment
import kotlinx.coroutines.flow.Flow

@Dao
interface EmailAttachmentDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(attachments: List<EmailAttachment>)

    @Query("SELECT * FROM email_attachment_table WHERE email_id = :emailId ORDER BY id")
    fun getAttachmentsForEmailOnce(emailId: String): List<EmailAttachment>

    @Query("SELECT * FROM email_attachment_table WHERE email_id = :emailId ORDER BY id")
    fun getAttachmentsForEmail(emailId: String): Flow<List<EmailAttachment>>

    /**
     * Removes attachments whose email_id no longer appears in email_table, such as those left
     * after their email was deleted.
     */
    @Query("DELETE FROM email_attachment_table WHERE email_id NOT IN (SELECT distinct email_id FROM email_table)")
    fun deleteLegacyAttachments()

    @Query("DELETE FROM email_attachment_table")
    fun delete()

    /**
     * Inserts only when the email has no stored attachments; if any exist, the whole new list is
     * dropped, even if it differs.
     */
    fun insertAttachments(emailId: String, attachments: List<EmailAttachment>) {
        val existingAttachmentsInDb = getAttachmentsForEmailOnce(emailId)
        if (existingAttachmentsInDb.isEmpty()) {
            insertAll(attachments)
        }
    }
}
