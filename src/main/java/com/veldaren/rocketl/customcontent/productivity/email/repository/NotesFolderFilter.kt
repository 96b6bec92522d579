/*
 * Predicate that is true for mail folders whose display name is exactly "Notes" or "Conversation
 * History", compared case-sensitively.
 */
package com.veldaren.rocketl.customcontent.productivity.email.repository

import com.microsoft.graph.models.MailFolder

internal object NotesFolderFilter : (MailFolder) -> Boolean {
    override fun invoke(folder: MailFolder): Boolean {
        return folder.displayName == "Notes" || folder.displayName == "Conversation History"
    }
}
