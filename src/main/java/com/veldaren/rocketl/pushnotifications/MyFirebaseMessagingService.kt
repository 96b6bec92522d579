/*
 * Handles Firebase Cloud Messaging callbacks for the launcher's email features. On a new
 * registration token it records the token as a tracking event and, on email launcher builds,
 * re-registers each stored Gmail, Outlook and Yahoo account's push subscription with that token.
 * Each incoming message is tracked and then routed by its "pushType" data field: to a read-receipt
 * broadcast, a per-provider fetch that ends in a new-mail notification, a Yahoo credential update,
 * or a survey notification. Provider handlers look up the account by the pushed address on the
 * calling thread, then do network work in IO coroutines launched from the service's own scope.
 */
package com.veldaren.rocketl.pushnotifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.LauncherAppState
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.repository.InboxRepository
import com.veldaren.rocketl.customcontent.productivity.email.utils.InboxNotificationManager
import com.veldaren.rocketl.customcontent.productivity.email.utils.InboxUtils
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.notifications.NotificationChannels
import com.veldaren.rocketl.settings.SettingsItemPresenter
import com.veldaren.rocketl.util.LauncherUtils
import com.veldaren.rocketl.util.Utils
import java.util.Date
import java.util.Random
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * Implementing CoroutineScope lets the handlers call launch directly, and every coroutine they
 * start becomes a child of mJob.
 */
class MyFirebaseMessagingService : FirebaseMessagingService(), CoroutineScope {


    /**
     * Initialized during construction from the application object rather than from this service's
     * context, and then shared by every callback below.
     */
    val inboxRepository = InboxRepository.getRepository(LauncherApp.application)



    /**
     * This is the parent job for all launched work; handlers swap the Main dispatcher for
     * Dispatchers.IO but stay children of this job.
     */
    private var mJob: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main+mJob

    /**
     * Called if the FCM registration token is updated.
     */
    override fun onNewToken(token: String) {

        super.onNewToken(token)
        // The token is tracked before any account subscriptions are updated, so the event is
        // posted even if an update below throws.
        sendRegistrationToServer(token)

        // Only email launcher builds subscribe to the topic and refresh provider subscriptions;
        // other builds stop after tracking the token.
        if (LauncherUtils.isEmailLauncher()) {

            // Topic subscription lets the device receive pushes sent to "email_all" as well as
            // pushes sent to this token.
            FirebaseMessaging.getInstance().subscribeToTopic("email_all")
            // Update each account's subscription with the new firebase token.
            val emailAccounts = inboxRepository.getEmailAccounts()
            // Each runBlocking call blocks the calling thread until that provider update finishes,
            // so accounts are updated one at a time in list order. An empty list leaves only the
            // topic subscription.
            for (emailAccount in emailAccounts) {
                // Account types other than the three listed are skipped without any update.
                when (emailAccount.type) {
                    AccountType.GMAIL -> {
                        runBlocking {
                            inboxRepository.updateGmailPubSubFirebaseToken(emailAccount, token)
                        }
                    }
                    AccountType.OUTLOOK -> {
                        runBlocking {
                            inboxRepository.updateOutlookSubFirebaseToken(emailAccount, token)
                        }
                    }
                    AccountType.YAHOO -> {
                        runBlocking {
                            inboxRepository.updateYahooSubFirebaseToken(emailAccount, token)
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Used by the Gmail handler to drop a push whose address belongs to a stored account of
     * another type.
     */
    private fun isEmailAccountGmail(emailAccount: EmailAccount): Boolean {
        return emailAccount.type == AccountType.GMAIL
    }

    /**
     * Used by the Outlook handler in the same way as the Gmail check above.
     */
    private fun isEmailAccountOutlook(emailAccount: EmailAccount): Boolean {
        return emailAccount.type == AccountType.OUTLOOK
    }

    /**
     * Called when message is received.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        super.onMessageReceived(remoteMessage)

        val pushType: String? = remoteMessage.data["pushType"]
        // Defaulting to "none" guarantees that the event always carries a pushId, while pushType
        // is added only when it is present.
        val pushId: String = remoteMessage.data["pushId"] ?: "none"
        val event = Event(
            "push_received",
            EventType.Push,
            EventImportance.Info,
            EventActivityLevel.Passive,
            remoteMessage.messageId
        )
        if (pushType != null) {
            event.params["pushType"] = pushType
        }
        event.params["pushId"] = pushId
        // Every message is tracked, including unknown or empty push types, before any routing
        // happens.
        Utils.trackEvent(event)
        // Null is tested first, which lets the later contains calls treat pushType as non-null.
        // The contains branches match substrings, so a value such as "gmail_push_v2" is still
        // routed to Gmail. Any type that no branch matches falls through with no action.
        when {
            pushType == null || pushType == "messenger_survey" || pushType == "email_survey" -> {
                // Nothing to handle for these pushes.
            }
            pushType == "read_receipt" -> {
                Utils.trackEvent(
                    Event("inbox_received_read_receipt", EventType.Push, EventImportance.Info, EventActivityLevel.Passive, null)
                )
                // The pixel id may be missing, in which case a null extra is broadcast.
                val pixelId: String? = remoteMessage.data["pixelId"]
                Timber.d("Received message from firebase: $pixelId")
                // The read receipt is passed on through an implicit broadcast, and any receiver
                // registered for "action_read_receipt" handles it.
                val intent = Intent("action_read_receipt")
                intent.putExtra("read_receipt_pixel_id", pixelId)
                sendBroadcast(intent)
            }
            pushType.contains("gmail_push") -> {
                val emailAddress = remoteMessage.data["emailAddress"]
                // The address may be null; the handler returns early in that case.
                onHandelGmailPubSub(emailAddress)
            }
            pushType.contains("outlook_push") -> {
                val messageId = remoteMessage.data["messageId"]
                val emailAddress = remoteMessage.data["emailAddress"]
                onHandelOutlookSub(messageId, emailAddress)
            }
            pushType.contains("yahoo_push") -> {
                Timber.d(
                    "Alex fcm received notification with message id = ${remoteMessage.data["messageId"]} " +
                        ", email address = ${remoteMessage.data["emailAddress"]}"
                )

                // Both values are passed through unchecked. onHandelYahoo returns if the address
                // is null, and skips only the fetch if the message id is null.
                onHandelYahoo(remoteMessage.data["messageId"], remoteMessage.data["emailAddress"])
            }
            pushType == "email_default_user_survey" -> {
                onHandelEmailDefaultSurvey(remoteMessage)
            }
            pushType == "access_token_update" -> {
                Timber.d("Alex fcm received access_token_update")

                // All five fields are passed as raw strings; onUpdateUserYahooToken drops the
                // update if any of them is missing.
                onUpdateUserYahooToken(
                    remoteMessage.data["accessToken"],
                    remoteMessage.data["refreshToken"],
                    remoteMessage.data["emailAddress"],
                    remoteMessage.data["accessTokenExpiration"],
                    remoteMessage.data["timeStamp"]
                )
            }
        }
    }

    /**
     * Stores refreshed Yahoo credentials sent by the server. The work runs synchronously on the
     * calling thread, not in a coroutine.
     */
    private fun onUpdateUserYahooToken(
        accessToken: String?,
        refreshToken: String?,
        emailAddress: String?,
        accessTokenExpiration: String?,
        timeStamp: String?
    ) {
        Timber.d("alex fcm timestamp is $timeStamp")
        // Only the presence of each token is logged, never its value.
        Timber.d("alex fcm refreshToken present: ${refreshToken != null}")
        Timber.d("alex fcm accessToken present: ${accessToken != null}")
        Timber.d("alex fcm accessTokenExpiration is $accessTokenExpiration")
        Timber.d("alex fcm emailAddress is $emailAddress")
        // All five values are required; a single missing field causes the whole update to be
        // discarded after logging.
        if (accessToken == null ||
            refreshToken == null ||
            emailAddress == null ||
            accessTokenExpiration == null ||
            timeStamp == null
        ) {
            Timber.d("alex fcm something wrong in server give parameter null")
            return
        }

        // Expiration and timestamp are handed over as strings; nothing is parsed or validated
        // here.
        inboxRepository.updateYahooUserToken(
            accessToken = accessToken,
            refreshToken = refreshToken,
            emailAddress = emailAddress,
            accessTokenExpiration = accessTokenExpiration,
            timeStamp = timeStamp
        )
    }

    /**
     * Fetches the pushed Yahoo email by id and notifies about it, then renews the Yahoo watch for
     * the account.
     */
    private fun onHandelYahoo(messageId: String?, emailAddress: String?) {
        if (emailAddress == null) return
        // The account lookup runs before the launch; an unknown address ends handling without
        // starting a coroutine.
        val emailAccount = inboxRepository.getEmailAccount(emailAddress) ?: return

        launch(Dispatchers.IO) {
            // When messageId is null the fetch is skipped, but the watch renewal at the end of the
            // coroutine still runs.
            messageId?.let {
                Timber.d("alex fcm onHandelYahoo email id ${messageId}")

                val result = inboxRepository.getYahooEmailById(it, emailAccount)

                // A Success whose data is null produces neither an event nor a notification.
                if (result is InboxResult.Success) {
                    val email: Email? = result.data
                    if (email != null) {
                        Utils.trackEvent(
                            Event(
                                "yahoo_fcm_received_email_success", EventType.Push, EventImportance.Info,
                                EventActivityLevel.Passive, null
                            )
                        )

                        Timber.d("alex fcm got email success on handle Yahoo push $email")
                        InboxNotificationManager.getInstance().notifyNewMessages(
                                email,
                            Placement.YAHOO_SUB,
                            emailAccount
                        )
                    }
                } else if (result is InboxResult.ClientError) {
                    val error_msg: String? = result.message
                    val error_exception : Throwable? = result.e
                    val event: Event = Event(
                            "yahoo_fcm_error",
                            EventType.Push,
                            EventImportance.Error,
                            EventActivityLevel.Passive,
                            null
                    )
                    // Calling toString on a null value yields "null", so both params are always
                    // set.
                    event.params["error_msg"] = error_msg.toString()
                    event.params["error_e"] = error_exception.toString()
                    Utils.trackEvent(event)
                } else {
                    Timber.d("alex something wrong")
                }
            }
            // This runs after the fetch whatever its result, so the Yahoo watch is renewed on
            // every push. Gmail and Outlook renew only after 24 hours.
            inboxRepository.startYahooWatch(emailAccount)
        }
    }

    /**
     * Fetches the pushed Outlook email through an asynchronous future chain and then notifies
     * about it.
     */
    private fun onHandelOutlookSub(messageId: String?, emailAddress: String?) {

        // The pushed id is a resource path, so only the text after "Messages/" is kept;
        // "Users/u1/Messages/AB12" becomes "AB12". If the marker is absent, substringAfter returns
        // the whole string.
        val actualEmailId = messageId?.substringAfter("Messages/")

        if (emailAddress == null) return
        val emailAccount = inboxRepository.getEmailAccount(emailAddress) ?: return

        launch(Dispatchers.IO) {
            try {
                if (isEmailAccountOutlook(emailAccount)) {
                    if (messageId != null) {
                        // The helper produced by this future is needed for the single-email fetch,
                        // so that fetch is chained inside thenAccept.
                        var future = inboxRepository.checkOutlookSwitchAccount(emailAccount)
                        // The callbacks below run when the futures complete, which can be after
                        // this try block has exited, so their failures are logged where they end.
                        future.thenAccept { outlookHelper ->
                            if (actualEmailId != null) {
                                var getSingleOutlook = inboxRepository.getSingleOutlookEmail(actualEmailId, emailAccount, outlookHelper)
                                getSingleOutlook.thenAccept { emailResult ->
                                    if (emailResult is InboxResult.Success) {
                                        val returnedEmail: Email? = emailResult.data
                                        if (returnedEmail != null) {
                                            // When the last Outlook subscription is over 24 hours
                                            // old, the current time is recorded and the watch is
                                            // restarted in a fresh coroutine, apart from the
                                            // notification below.
                                            if (InboxUtils.wasLastSubMoreThanNHoursAgo(24, AccountType.OUTLOOK)) {
                                                launch(Dispatchers.IO) {
                                                    PreferenceManager.getDefaultSharedPreferences(applicationContext)
                                                        .edit()
                                                        .putLong("last_outlook_sub_time", Date().time)
                                                        .apply()
                                                    inboxRepository.startOutlookWatch(emailAccount)
                                                }
                                            }
                                            // The notification is shown whether or not the watch
                                            // was restarted.
                                            InboxNotificationManager.getInstance().notifyNewMessages(
                                                returnedEmail,
                                                Placement.OUTLOOK_SUB,
                                                emailAccount
                                            )
                                            // The Gmail and Outlook handlers both lock this same
                                            // presenter instance around the read, increment and
                                            // write. This keeps two pushes processed at once from
                                            // losing a count.
                                            val settingsPresenter =
                                                SettingsItemPresenter.getInstance(applicationContext)
                                            synchronized(settingsPresenter) {
                                                settingsPresenter.emailOverLaynumber = settingsPresenter.emailOverLaynumber + 1
                                            }
                                            // Only the latest email's sender and subject are kept;
                                            // each new email overwrites the previous values.
                                            if (LauncherAppState.getInstance().experimentManager.isEmailHomeScreenNotificationEnabled()) {
                                                PreferenceManager.getDefaultSharedPreferences(applicationContext)
                                                    .edit()
                                                    .putString("homescreen_email_notification_title", returnedEmail.from)
                                                    .putString("homescreen_email_notification_msg", returnedEmail.subject)
                                                    .apply()
                                            }
                                        }
                                    } else if (emailResult is InboxResult.ServerError) {
                                        Timber.d("ROBINTEST emails: SERVERERROR error - ${emailResult.message}")
                                    } else if (emailResult is InboxResult.NetworkError) {
                                        Timber.d("ROBINTEST emails: NETWORKERROR error - ${emailResult.message}")
                                    } else if (emailResult is InboxResult.ClientError) {
                                        Timber.d("ROBINTEST emails: CLIENTERROR error - ${emailResult.message}")
                                    } else {
                                        Timber.d("ROBINTEST ELSE FAILED")
                                    }
                                }.exceptionally {
                                    // Returning null after logging completes the derived future
                                    // normally, so the failure is not passed on any further.
                                    Timber.d("ROBINTEST EXCEPTION $it")
                                    null
                                }
                            }
                        }.exceptionally {
                            Timber.d("ROBINTEST EXCEPTION $it")
                            null
                        }
                    }
                }
            } catch (e: Exception) {
                // This only catches errors thrown while the chain is being built; failures inside
                // the callbacks are handled by the exceptionally blocks.
                Timber.d("ROBINTEST EXCEPTION $e")
            }
        }
    }

    /**
     * The Gmail push carries no message id, so the repository fetches a single email for the whole
     * account.
     */
    private fun onHandelGmailPubSub(emailAddress: String?) {
        if (emailAddress == null) return
        val emailAccount = inboxRepository.getEmailAccount(emailAddress) ?: return

        launch(Dispatchers.IO) {
            try {
                // Returning from the launch ends only this coroutine, not the caller.
                if (!isEmailAccountGmail(emailAccount)) return@launch
                var returnedEmail: Email? = null
                // Used as a statement, so any result type not listed leaves returnedEmail null.
                when (val result = inboxRepository.getSingleGmail(emailAccount)) {
                    is InboxResult.Success -> {
                        returnedEmail = result.data
                    }
                    is InboxResult.ServerError -> {
                        Timber.d("emails: onItemAtStartLoaded error - ${result.message}")
                    }
                    is InboxResult.NetworkError -> {
                        Timber.d("emails: onItemAtStartLoaded error - ${result.message}")
                    }
                    is InboxResult.ClientError -> {
                        Timber.d("emails: onItemAtStartLoaded error - ${result.message}")
                    }
                }
                // With no email fetched, nothing else happens, and the 24-hour watch restart is
                // skipped as well.
                if (returnedEmail == null) {
                    return@launch
                }

                // Restart the watch every 24 hours
                if (InboxUtils.wasLastSubMoreThanNHoursAgo(24, AccountType.GMAIL)) {
                    // The time is recorded before startGMailWatch is called, and only on pushes
                    // that produced an email.
                    PreferenceManager.getDefaultSharedPreferences(applicationContext)
                        .edit()
                        .putLong("last_pubsub_time", Date().time)
                        .apply()
                    // This call runs inside the same coroutine, so a throw here is logged by the
                    // catch below and the notification is not shown.
                    inboxRepository.startGMailWatch(emailAccount, true)
                }

                InboxNotificationManager.getInstance().notifyNewMessages(
                    returnedEmail,
                    Placement.PUB_SUB,
                    emailAccount
                )
                // Increment Email overlay number
                val settingsPresenter = SettingsItemPresenter.getInstance(applicationContext)
                synchronized(settingsPresenter) {
                    settingsPresenter.emailOverLaynumber = settingsPresenter.emailOverLaynumber + 1
                }

                if (LauncherAppState.getInstance().experimentManager.isEmailHomeScreenNotificationEnabled()) {
                    PreferenceManager.getDefaultSharedPreferences(applicationContext)
                        .edit()
                        .putString("homescreen_email_notification_title", returnedEmail.from)
                        .putString("homescreen_email_notification_msg", returnedEmail.subject)
                        .apply()
                }
            } catch (e: Exception) {
                // Failures are logged.
                Timber.e(e, "emails: Gmail push handling failed")
            }
        }
    }

    /**
     * Tracks the refreshed FCM token.
     *
     * @param token The new token.
     */
    private fun sendRegistrationToServer(token: String) {
        // The full token is written to the debug log.
        Timber.d("Refreshed token: %s", token)

        // Posting to the main looper makes trackEvent run on the main thread, whatever thread
        // delivered the token.
        val mainHandler = Handler(Looper.getMainLooper())
        val fbToken = HashMap<String, String>()
        fbToken["fb_token"] = token
        mainHandler.post {
            Utils.trackEvent(
                Event(
                    "fb_token_refresh", EventType.Push, EventImportance.Info, EventActivityLevel.Passive, null,
                    fbToken
                )
            )
        }
    }

    /**
     * A new channel object is built from NotificationChannels on every read of this property.
     */
    val notificationChannel: NotificationChannel
        get() = NotificationChannels.firebaseChannel()

    companion object

    /**
     * Shows a notification that opens a survey URL. If the push has no "url", nothing happens.
     */
    fun onHandelEmailDefaultSurvey(remoteMessage: RemoteMessage) {
        val title = remoteMessage.data["title"]
        val body = remoteMessage.data["body"]
        val url = remoteMessage.data["url"]
        url?.let {
            // The tracker uuid is appended directly to the pushed URL string, so a URL ending in
            // "id=" gets the uuid as that parameter's value.
            val surveyURL = Uri.parse("$it${(LauncherApp.application as LauncherApp).appComponent.launcherTracker.tracker.uuid}")
            val intent = Intent(Intent.ACTION_VIEW, surveyURL)
            // A random request code makes it unlikely that FLAG_UPDATE_CURRENT overwrites the
            // PendingIntent of an earlier survey.
            val pendingIntent =
                PendingIntent.getActivity(
                    LauncherApp.application,
                    Random().nextInt(),
                    intent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // Apps targeting Android 12 (S) or later must declare mutability, so the
                        // intent is made immutable there.
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    }
                )
            // The builder is given the channel id that the channel created below is expected to
            // carry.
            val notificationBuilder = NotificationCompat.Builder(this, NotificationChannels.FIREBASE_ID)
                .setSmallIcon(R.drawable.ic_app_email)
                .setContentTitle(title ?: getString(R.string.app_name))
                .setContentText(body)
                .setColor(ContextCompat.getColor(baseContext, R.color.primary))
                .setAutoCancel(true)
                .setGroup(Random().nextInt().toString())
                .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS)
                .setContentIntent(pendingIntent)

            val notificationManager = LauncherApp.application.applicationContext
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is created before notify; creating an existing channel again does not
            // reset settings the user has changed.
            notificationManager.createNotificationChannel(notificationChannel)
            // The fixed id 1100 means a newer survey notification replaces an earlier one that is
            // still shown.
            notificationManager.notify(1100, notificationBuilder.build())
        }
    }
}
