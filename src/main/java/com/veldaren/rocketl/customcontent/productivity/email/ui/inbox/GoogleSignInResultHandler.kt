/*
 * Handles the result of a Gmail operation for one Google account. On success it logs setup events
 * to the app tracker, AppsFlyer, Firebase and Facebook, then stores the account name and an
 * OAuth-complete flag in preferences and clears notification 246. On a client error it branches on
 * the exception type. A recoverable auth error launches the fragment's authorization launcher. A
 * GoogleAuthIOException sets hasOAuthFailed after a delay. Any other error stores only the account
 * name.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import android.os.Handler
import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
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
import timber.log.Timber

/**
 * Handles the Google sign-in result: tracks a successful setup or reacts to authorization errors.
 */
internal class GoogleSignInResultHandler(
        private val fragment: InboxFragment2,
        private val googleAccount: GoogleSignInAccount
) : (InboxResult<Unit>) -> Unit {

    override fun invoke(result: InboxResult<Unit>) {
        // Result types other than Success and ClientError are ignored.
        when (result) {
            is InboxResult.Success -> {
                Utils.trackEvent(Event("email_account_signin_and_oauthrized", EventType.System, EventImportance.Info, EventActivityLevel.Passive, Placement.INBOX_FRAGMENT.location).also {
                    it.params["type"] = "GMAIL"
                })
                Utils.trackEvent(Event("gmail_previous_oauth_success", EventType.System, EventImportance.Info, EventActivityLevel.Passive, Placement.INBOX_FRAGMENT.location))
                AppsFlyerLib.getInstance().logEvent(fragment.requireContext(), "af_login", HashMap())
                FirebaseAnalytics.getInstance(fragment.requireContext()).logEvent("email_successfully_setup", null)
                AppEventsLogger.newLogger(LauncherApp.application).logEvent("email_account_signin_and_oauthrized")
                fragment.trackAccountTypeAndCount()
                fragment.preferenceManager.edit().putString("accountName", googleAccount.email).apply()
                // Each preference is written with its own edit and apply, so the two values are
                // applied separately.
                fragment.preferenceManager.edit().putBoolean("email_oauth_complete", true).apply()
                // Uses context?. so a detached fragment skips the clear, unlike the requireContext
                // calls above, which throw when the fragment is detached.
                fragment.context?.let { InboxUtils.clearNotification(246, it) }
            }
            is InboxResult.ClientError -> {
                Timber.d("An error occurred: ${result.e?.localizedMessage}")

                // Binding e in the when lets the smart cast expose e.intent in the first branch.
                when (val e = result.e) {
                    is UserRecoverableAuthIOException -> {
                        Utils.trackEvent(Event("gmail_oauth_prompt_showing", EventType.Impression, EventImportance.Error, EventActivityLevel.Active, Placement.INBOX_FRAGMENT.location))
                        // A failed launch is only logged; nothing is retried and no flag is
                        // stored.
                        try {
                            //Ask the user to grant Gmail authorization.
                            fragment.startGMailAuthorizationForResult.launch(e.intent)
                        } catch (ex: Exception) {
                            Timber.e(ex, "Could not launch Gmail authorization screen")

                        }
                    }
                    is GoogleAuthIOException -> {
                        Timber.e("OauthFallback needs to trigger() -> ${(result.e as GoogleAuthIOException).localizedMessage}")
                        // Handler() binds to the calling thread's Looper, so the flag is written
                        // about 3000 ms later on that thread.
                        Handler().postDelayed({
                            fragment.preferenceManager.edit().putBoolean("hasOAuthFailed", true).apply()
                        }, 3000)
                    }
                    else -> {
                        // Other errors still record the account name but never set
                        // email_oauth_complete.
                        fragment.preferenceManager.edit().putString("accountName", googleAccount.email).apply()
                    }
                }
            }
            else -> {}
        }
    }
}
