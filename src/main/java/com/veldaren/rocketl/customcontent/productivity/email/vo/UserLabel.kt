/*
 * Room entity for an account's folder label, built from either a Graph MailFolder or a JavaMail
 * Folder.
 */
package com.veldaren.rocketl.customcontent.productivity.email.vo

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.microsoft.graph.models.MailFolder
import javax.mail.Folder

@Entity(tableName = "user_labels")
data class UserLabel(
        @PrimaryKey
        val labelId: String,
        val account: String,
        val name: String
) {
    companion object {
        /**
         * Throws if the folder id is null; a null display name falls back to Inbox.
         */
        fun fromMailFolder(folder: MailFolder, account: String) = UserLabel(folder.id!!, account, folder.displayName ?: "Inbox")

        fun fromFolder(folder: Folder, account: String) = UserLabel(folder.name, account, folder.name)
    }
}
