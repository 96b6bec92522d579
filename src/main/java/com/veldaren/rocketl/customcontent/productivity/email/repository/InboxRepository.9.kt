package com.veldaren.rocketl.customcontent.productivity.email.repository

import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.customcontent.productivity.email.api.CloudFunctionService
import com.veldaren.rocketl.customcontent.productivity.email.api.GmailService
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.data.YahooWatch
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.util.Utils
import timber.log.Timber

class InboxRepository private constructor(
        private val cloudFunctionService: CloudFunctionService

) {
    suspend fun updateYahooSubFirebaseToken(account: EmailAccount, firebaseToken: String) {

        // Without a stored Yahoo token, nothing is sent and no event is tracked.
        val yahooToken = getYahooTokenFromDB(account) ?: return
        try {
            val yahooWatch = YahooWatch(account.emailAddress, firebaseToken, yahooToken.accessToken, yahooToken.expirationTime, yahooToken.refreshToken, (LauncherApp.application as LauncherApp).appComponent.getLauncherTracker().tracker.getUUID())
            val response = cloudFunctionService.startYahooWatch(yahooWatch)
            when (val result = response.result) {
                is InboxResult.Success -> {
                    // Only a Success result is tracked. Every other result is just logged.
                    Utils.trackEvent(Event("yahoo_sub_subscribed", EventType.System, EventImportance.Trace, EventActivityLevel.Passive, null))
                }
                is InboxResult.ServerError -> {
                    Timber.d("fcm something wrong with Y! watch ${result.e.message} message is ${result.message}")
                }
                else -> {
                    Timber.d("fcm something wrong with Y! watch ????")
                }
            }
        } catch (exception: Exception) {
            Timber.d("fcm something wrong with Y! watch exception ${exception.message}")
        }
    }

    suspend fun stopGMailWatch(account: EmailAccount) {
        try {
            // "me" is the Gmail API alias for the user the credentials authenticate.
            GmailService.getGmailService(GmailService.getGmailCredentials(account))
                    .users()
                    .stop("me")
                    .execute()
            // Runs only if the stop request did not throw. A failure in either call falls into the
            // empty catch below.
            startGMailWatch(account, false)
        } catch (e: Exception) {
            // Failures while stopping the watch are ignored.
        }
    }

    companion object {
        /**
         * Volatile makes a write to the instance visible to other threads at once.
         */
        @Volatile
        private var INSTANCE: InboxRepository? = null
    }
}
