package com.veldaren.rocketl.customcontent.productivity.email.repository

import android.app.Application
import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import java.util.concurrent.CompletableFuture

class InboxRepository(private val app: Application) {
    private lateinit var database: InboxDatabase

    /**
     * Completes with null for non-Outlook accounts, with the shared helper once its selected
     * account matches this account's Microsoft id, and exceptionally when the helper or that id is
     * missing.
     */
    fun checkOutlookSwitchAccount(account: EmailAccount): CompletableFuture<AuthenticationHelper?> {

        val future: CompletableFuture<AuthenticationHelper?> = CompletableFuture()

        if (account.type != AccountType.OUTLOOK) {
            future.complete(null)
        } else {
            val authenticationHelper: AuthenticationHelper? =
                AuthenticationHelper.getInstance(app)?.get()

            if (authenticationHelper != null) {

                if (authenticationHelper.getSelectedAccount()?.id == account.microsoftAccountId) {
                    future.complete(authenticationHelper)
                } else if (account.microsoftAccountId != null) {
                    // A different account is selected, so a token for this account's id is fetched
                    // silently before the helper is returned.
                    authenticationHelper.reAcquireTokenSilently(account.microsoftAccountId!!)
                        .thenAccept {

                            future.complete(authenticationHelper)

                        }
                } else {
                    future.completeExceptionally(Exception("microsoftAccountId null"))
                }
            } else {
                future.completeExceptionally(Exception("authHelper null"))
            }
        }

        return future
    }

    fun insertSummaryNotificationByAccount(emailAccount: EmailAccount, summaryID: Int) {
        database.emailAccountDao().updateAccountSummaryID(summaryID, emailAccount.emailAddress)
    }

    companion object {
        /**
         * Volatile so a read outside the lock sees a fully published instance.
         */
        @Volatile
        private var INSTANCE: InboxRepository? = null

        fun getRepository(app: Application): InboxRepository {

            if (INSTANCE == null) {
                synchronized(InboxRepository::class) {
                    // Checked again under the lock so threads racing past the first check create
                    // only one instance.
                    if (INSTANCE == null) {
                        INSTANCE = InboxRepository(app)
                    }
                }
            }
            return INSTANCE!!
        }
    }

}
