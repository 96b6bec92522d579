package com.veldaren.rocketl.customcontent.productivity.email.repository

import com.google.api.services.gmail.model.WatchRequest
import com.google.firebase.messaging.FirebaseMessaging
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.customcontent.productivity.email.api.GmailService
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.util.Utils
import kotlinx.coroutines.tasks.await
import timber.log.Timber

class InboxRepository {

    companion object {
        // For Singleton instantiation
        @Volatile
        private var INSTANCE: InboxRepository? = null
    }

    suspend fun startGMailWatch(account: EmailAccount, tryAgainIfInError:Boolean = true) {
        try {
            val gmailService = GmailService.getGmailService(GmailService.getGmailCredentials(account))

            // The FCM token is stored before the watch starts; if fetching it fails, no watch is
            // created.
            val registrationToken = FirebaseMessaging.getInstance().token.await()
            updateGmailPubSubFirebaseToken(account, registrationToken)

            // Any existing watch for the signed-in user is stopped first, so the new watch
            // replaces it.
            gmailService.users()
                .stop("me").execute()

            val watchResponse = gmailService.users()
                .watch(
                    "me",
                    WatchRequest().apply {
                        this.topicName = "projects/PROJECT_ID/topics/EmailHome"
                        // Only changes under the INBOX label produce push notifications.
                        this.labelIds = listOf("INBOX")
                    }
                ).execute()

            val subscribedEvent = Event("gmail_pubsub_subscribed", EventType.System, EventImportance.Trace, EventActivityLevel.Passive, null)
            // Gmail returns expiration as epoch milliseconds.
            subscribedEvent.params["expire_time"] = watchResponse.expiration.toString()
            Utils.trackEvent(subscribedEvent)
        } catch (e: Exception) {
            // A "one push client" error with retry allowed calls stopGMailWatch instead of
            // tracking email_error; otherwise every failure is tracked.
            if(e.message?.contains("Only one user push notification client allowed") == true && tryAgainIfInError) {
                stopGMailWatch(account)
            } else {
                val errorEvent = Event("email_error", EventType.Error, EventImportance.Error, EventActivityLevel.Passive, "startGMailWatch")
                errorEvent.params["exception_message"] = e.message.toString()
                e.localizedMessage?.let { errorEvent.params["exception"] = it }
                Utils.trackEvent(errorEvent)
            }
        }
    }

    suspend fun startYahooWatch(account: EmailAccount) {
        try {
            val registrationToken = (FirebaseMessaging.getInstance().token.await())
            updateYahooSubFirebaseToken(
                account,
                registrationToken
            )
        } catch (e: Exception) {
            Timber.d("An issue occurred fetching FCM token: ${e.message}")
        }
    }

    suspend fun startOutlookWatch(account: EmailAccount, hasRetried: Boolean = false) {
        try {
            val registrationToken = (FirebaseMessaging.getInstance().token.await())
            updateOutlookSubFirebaseToken(
                account,
                registrationToken
            )
        } catch (exception: Exception) {
            val errorEvent = Event("email_error", EventType.System, EventImportance.Error, EventActivityLevel.Passive, "OutlookSubRegTokenInFirebase")
            errorEvent.params["exception_message"] = exception.message.toString()
            exception.localizedMessage?.let { errorEvent.params["exception"] = it }
            errorEvent.params["retry"] = hasRetried.toString()
            Utils.trackEvent(errorEvent)
            // Retries only once: the nested call passes true, so a second failure is tracked with
            // retry=true and not retried.
            if(!hasRetried) {
                startOutlookWatch(account, true)
            } else {
                InboxResult.NetworkError(exception)
            }
        }
        // Runs whether or not the token update succeeded; after a first failure it also runs
        // inside the nested call.
        startOutlookServerSub(account, hasRetried)
    }

}
