/*
 * A stateless singleton that fills the accounts-observer type, so any list passed to it, null
 * included, has no effect.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount

/**
 * Accounts observer that ignores every update.
 */
internal object NoOpAccountsListener : (List<EmailAccount>?) -> Unit {
    override fun invoke(accounts: List<EmailAccount>?) = Unit
}
