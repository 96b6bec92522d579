/*
 * Predicate that is true when the given selected-email string equals the key of the one map entry
 * it wraps.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailWithInfo

internal class EmailSelectionMatcher(
    private val email: Map.Entry<String, EmailWithInfo>
) : (String) -> Boolean {
    override fun invoke(selectedEmail: String): Boolean {
        return email.key == selectedEmail
    }
}
