package com.veldaren.rocketl.customcontent.productivity.email.repository

import android.app.Application
import com.microsoft.graph.models.Subscription
import com.microsoft.graph.requests.GraphServiceClient
import com.microsoft.graph.requests.SubscriptionCollectionPage
import com.microsoft.graph.serializer.OffsetDateTimeSerializer
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.customcontent.productivity.email.api.CloudFunctionService
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.data.GMailWatch
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import com.veldaren.rocketl.util.Utils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.Request

// Holds the companion lookup for the shared instance, the Outlook subscription flow,
// and the routines that create, update and refresh Outlook and Gmail watches.
// Declared in other parts of this class:
//   suspend fun startOutlookWatch(account: EmailAccount, retry: Boolean)
class InboxRepository(private val app: Application) {
    private val cloudFunctionService: CloudFunctionService

    init {
        // The Retrofit-style service is created once per instance and reused by the Gmail and
        // Outlook token updates.
        val remoteFactory = RemoteServicesFactory(app)
        cloudFunctionService = remoteFactory
            .cloudFunctionInstance()
            .create(CloudFunctionService::class.java)
    }

    companion object {
        @Volatile private var INSTANCE: InboxRepository? = null

        fun getRepository(app: Application): InboxRepository {
            // Double-checked locking on the @Volatile field means only one instance is ever built.
            // The Application passed by any later caller is ignored.
            return INSTANCE ?: synchronized(InboxRepository::class) {
                INSTANCE ?: InboxRepository(app).also { INSTANCE = it }
            }
        }
    }

    suspend fun startOutlookServerSub(account: EmailAccount, retry: Boolean) {
        try {
            val authenticationHelper =
                try {
                    // getInstance may return null and get() may throw. Either way the method ends
                    // without contacting Graph.
                    AuthenticationHelper.getInstance(app)?.get()
                } catch (e: Exception) {
                    Utils.trackEvent(
                        Event(
                            "email_error",
                            EventType.System,
                            EventImportance.Error,
                            EventActivityLevel.Passive,
                            "outLookAuthHelperIssue"
                        ).apply {
                            // message may be null, and toString then records the text "null".
                            // localizedMessage is added only when present.
                            params["exception_message"] = e.message.toString()
                            e.localizedMessage?.let {
                                params["exception"] = it
                            }
                        }
                    )
                    InboxResult.NetworkError(e)
                    return
                }

            if (authenticationHelper == null) {
                InboxResult.ClientError(message = "Could not create AuthenticationHelper instance")
                return
            }

            // When the stored Microsoft account differs from the one selected in the helper, no
            // subscription work happens in this call. The token is re-acquired and the account is
            // relinked once that finishes.
            if (account.microsoftAccountId != null &&
                authenticationHelper.selectedAccount?.id != account.microsoftAccountId
            ) {
                authenticationHelper.reAcquireTokenSilently(account.microsoftAccountId!!)
                    .thenAccept {
                        // This scope has its own Job, so the relink is not cancelled with the
                        // caller's coroutine and may finish after this method has returned.
                        CoroutineScope(Dispatchers.IO + Job()).launch {
                            relinkOutlookAccount(this@InboxRepository, account)
                        }
                    }

                return
            }

            val client = GraphServiceClient.builder()
                .authenticationProvider(authenticationHelper)
                .buildClient()

            try {
                client.subscriptions()
                    .buildRequest()
                    .get()?.let { subList ->


                        determineSubBySublist(account, subList, client
                        )
                    }
            } catch (e: Exception) {
                Utils.trackEvent(
                    Event(
                        "email_error",
                        EventType.System,
                        EventImportance.Error,
                        EventActivityLevel.Passive,
                        "getOutlookSubList"
                    ).apply {
                        params["exception_message"] = e.message.toString()
                        e.localizedMessage?.let {
                            params["exception"] = it
                        }
                        params["retry"] = retry.toString()
                    }
                )

                // On the first listing failure, startOutlookWatch runs again with retry set. When
                // retry is already set, listing is skipped and a new subscription is created
                // directly.
                if (!retry) {
                    startOutlookWatch(account, true)
                } else {
                    createOutlookWatch(account, client)
                    InboxResult.NetworkError(e)
                }
            }
        } catch (e: Exception) {
            Utils.trackEvent(
                Event(
                    "email_error",
                    EventType.System,
                    EventImportance.Error,
                    EventActivityLevel.Passive,
                    "outLookAuthHelperIssue"
                ).apply {
                    params["exception_message"] = e.message.toString()
                    e.localizedMessage?.let {
                        params["exception"] = it
                    }
                }
            )
            InboxResult.NetworkError(e)
        }
    }


    private suspend fun determineSubBySublist(
        account: EmailAccount,
        subList: SubscriptionCollectionPage,
        client: GraphServiceClient<Request>
    ) {
        try {
            // With an empty page there is nothing to renew, so a subscription is created at once.
            if (subList.currentPage.size == 0) {
                createOutlookWatch(account, client)
                return
            }

            subList.currentPage.forEach {
                // Only a subscription whose applicationId matches is renewed. The first match on a
                // page wins and ends the search, so later matches are left alone.
                if (it.applicationId == "YOUR_MICROSOFT_APP_ID") {
                    it.id?.let { it1 -> updateOutlookWatch(account, it1, client) }
                    return
                }
            }

            // Pages are followed recursively until a match is found. If no page holds a match,
            // control falls through to create a fresh subscription.
            subList.nextPage?.buildRequest()?.get()?.let {
                if (subList.nextPage != null) {
                    determineSubBySublist(account, it, client)
                    return
                }
            }

            createOutlookWatch(account, client)

        } catch (e: Exception) {
            Utils.trackEvent(
                Event(
                    "email_error",
                    EventType.System,
                    EventImportance.Error,
                    EventActivityLevel.Passive,
                    "determineSubBySublist"
                ).apply {
                    params["exception_message"] = e.message.toString()
                    e.localizedMessage?.let {
                        params["exception"] = it
                    }
                }
            )
            InboxResult.NetworkError(e)
        }
    }

    private suspend fun createOutlookWatch(account: EmailAccount, client: GraphServiceClient<Request>) {
        try {

            val subscription = Subscription()
            // Set change type
            subscription.changeType = "created"
            // Set notification URL
            subscription.notificationUrl = "https://cloud-functions.example/subscribeOutlook"
            // Set resource to track
            subscription.resource = "me/mailFolders('Inbox')/messages"
            // Calculate the expiration date/time
            val expiration =
                Date(System.currentTimeMillis() + 3600 * 60 * 1000)
            // The 'Z' suffix marks the time as UTC
            subscription.expirationDateTime = OffsetDateTimeSerializer.deserialize(
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply {
                    // The pattern writes a literal 'Z', so the formatter must run in UTC for the
                    // suffix to be true. With the device zone, the time would shift by the local
                    // offset.
                    timeZone = TimeZone.getTimeZone("UTC")
                }.format(
                    expiration
                )
            )
            // Graph echoes clientState in each notification, which lets the receiving endpoint
            // tell which account a change belongs to.
            subscription.clientState = account.emailAddress
            // This sets the TLS version Graph uses when calling the notification URL.
            subscription.latestSupportedTlsVersion = "v1_2"

            client.subscriptions().buildRequest().post(subscription)

            Utils.trackEvent(Event(
                "outlook_sub_created",
                EventType.System,
                EventImportance.Trace,
                EventActivityLevel.Passive,
                null));
        } catch (e: Exception) {
            Utils.trackEvent(
                Event(
                    "email_error",
                    EventType.System,
                    EventImportance.Error,
                    EventActivityLevel.Passive,
                    "createOutlookWatch"
                ).apply {
                    params["exception_message"] = e.message.toString()
                    e.localizedMessage?.let {
                        params["exception"] = it
                    }
                }
            )
            InboxResult.NetworkError(e)
        }
    }

    private suspend fun updateOutlookWatch(
        account: EmailAccount,
        subscriptionId: String,
        client: GraphServiceClient<Request>
    ) {
        try {

            // Only expirationDateTime is set, so the PATCH changes the expiry and leaves the other
            // subscription fields as they were.
            val subscription = Subscription()

            // Calculate the expiration date/time
            val expiration =
                Date(System.currentTimeMillis() + 3600 * 60 * 1000)
            // The 'Z' suffix marks the time as UTC
            subscription.expirationDateTime = OffsetDateTimeSerializer.deserialize(
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }.format(
                    expiration
                )
            )

            client.subscriptions(subscriptionId)
                .buildRequest()
                .patch(subscription)

            Utils.trackEvent(Event(
                "outlook_sub_updated",
                EventType.System,
                EventImportance.Trace,
                EventActivityLevel.Passive,
                null));
        } catch (e: Exception) {
            Utils.trackEvent(
                Event(
                    "email_error",
                    EventType.System,
                    EventImportance.Error,
                    EventActivityLevel.Passive,
                    "updateOutlookWatch"
                ).apply {
                    params["exception_message"] = e.message.toString()
                    e.localizedMessage?.let {
                        params["exception"] = it
                    }
                }
            )
            InboxResult.NetworkError(e)
        }
    }

    suspend fun updateGmailPubSubFirebaseToken(account: EmailAccount, firebaseToken: String) {
        cloudFunctionService
            .startGMailWatch(GMailWatch(account.emailAddress, firebaseToken))
    }

    /**
     * The Outlook endpoint is sent the same GMailWatch payload of email address and token as the
     * Gmail one.
     */
    suspend fun updateOutlookSubFirebaseToken(account: EmailAccount, firebaseToken: String) {
        cloudFunctionService
            .startOutlookWatch(GMailWatch(account.emailAddress, firebaseToken))
    }
}
