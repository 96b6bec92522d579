/*
 * Reacts to the result of migrating a Google account for the inbox fragment it is given. On
 * success it records sign-in events with the internal tracker, AppsFlyer, Facebook and Firebase,
 * clears a notification, marks OAuth complete in the fragment's preferences and then initializes
 * the inbox. On a client error it first shows the no-account state. It then branches on the
 * exception: a recoverable auth error launches the Gmail authorization screen, while a Google auth
 * IO error flags the OAuth failure after a delay.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsLogger
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAuthIOException
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.firebase.analytics.FirebaseAnalytics
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.utils.InboxUtils
import com.veldaren.rocketl.util.Utils

import android.os.Handler

import timber.log.Timber

internal class MigrateGoogleAccountCallback(
    private val fragment: InboxFragment2
) : (InboxResult<Unit>) -> Unit {
    override fun invoke(result: InboxResult<Unit>) {
        when (result) {
            is InboxResult.Success -> {
                // The success path logs two internal events: a sign-in event tagged with type
                // GMAIL and a separate event for the earlier OAuth succeeding.
                Utils.trackEvent(
                    Event(
                        "email_account_signin_and_oauthrized",
                        EventType.System,
                        EventImportance.Info,
                        EventActivityLevel.Passive,
                        Placement.INBOX_FRAGMENT.location).apply {
                        params["type"] = "GMAIL"
                    }
                )

                Utils.trackEvent(
                    Event(
                        "gmail_previous_oauth_success",
                        EventType.System,
                        EventImportance.Info,
                        EventActivityLevel.Passive,
                        Placement.INBOX_FRAGMENT.location)
                )

                // Sends the standard AppsFlyer login event with an empty parameter map.
                AppsFlyerLib.getInstance().logEvent(
                    LauncherApp.application, "af_login",
                    HashMap()
                )

                AppEventsLogger.newLogger(LauncherApp.application)
                    .logEvent("email_account_signin_and_oauthrized")

                FirebaseAnalytics.getInstance(LauncherApp.application)
                    .logEvent("email_successfully_setup", null)

                // A fragment with no context is not attached, so the notification clear is
                // skipped.
                fragment.context?.let {  InboxUtils.clearNotification(246, it) }

                // Marks OAuth as complete before the inbox is initialized on the next line.
                fragment.preferenceManager.edit().putBoolean("email_oauth_complete", true).apply()

                fragment.initializeInbox()
            }
            is InboxResult.ClientError -> {
                // Every client error shows the no-account state, whatever the exception is.
                fragment.showNoAccSelected()
                Timber.d("An error occurred: ${result.e?.localizedMessage}")
                // This when has no else branch, so a null exception or any other type gets only
                // the log line above.
                when(val e = result.e){
                    is UserRecoverableAuthIOException -> {
                        Utils.trackEvent(
                            Event(
                                "gmail_oauth_prompt_showing",
                                EventType.Impression,
                                EventImportance.Error,
                                EventActivityLevel.Active,
                                Placement.INBOX_FRAGMENT.location))

                        // If the authorization intent can't be launched, the failure is logged
                        // rather than thrown, and the no-account state stays shown.
                        try {
                            fragment.startGMailAuthorizationForResult.launch(e.intent)
                        } catch (exception: Exception) {
                            Timber.e(exception, "Could not launch Gmail authorization screen")
                        }
                    }
                    is GoogleAuthIOException -> {
                        Timber.e("OauthFallback needs to trigger() -> ${e.localizedMessage}")
                        // The failure flag is written only after 3000 ms, through a Handler built
                        // on the calling thread's looper.
                        Handler().postDelayed({
                            fragment.preferenceManager.edit().putBoolean("hasOAuthFailed", true).apply()
                        }, 3000)

                    }
                }
            }
            else -> {
                // Any result other than Success or ClientError shows the no-account state without
                // tracking or logging.
                fragment.showNoAccSelected()
            }
        }
    }
}
