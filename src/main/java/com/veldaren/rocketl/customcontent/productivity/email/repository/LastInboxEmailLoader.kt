package com.veldaren.rocketl.customcontent.productivity.email.repository

import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.GraphHelper
import java.util.concurrent.CompletableFuture
import timber.log.Timber

class LastInboxEmailLoader(
        private val authHelper: AuthenticationHelper,
        private val labelId: String,
        private val repository: InboxRepository,
        private val future: CompletableFuture<Email>,
        private val emailAccount: EmailAccount
) : (Boolean?) -> Unit {

    /**
     * The Boolean argument is never read, and a new GraphHelper is built on every call.
     */
    override fun invoke(p1: Boolean?) {
        val graphHelper = GraphHelper.newInstance(authHelper)

        try {
            // Requests a single email from labelId and hands the result to
            // LastInboxEmailResultHandler.
            graphHelper.getEmailsAsync(labelId, 1)
                    .thenAccept(LastInboxEmailPageHandler(repository, future, emailAccount, labelId))
                    .whenComplete { _, throwable ->
                        if (throwable != null) future.completeExceptionally(throwable)
                    }
        } catch (exception: Exception) {
            Timber.d("OutLook API Issue")
            Timber.d("Polling service: errorrr ${exception.message}")
        }
    }
}
