/*
 * Reacts to the result of checking a linked Gmail inbox after Google sign-in, acting on the
 * walkthrough fragment it is given. A client error takes one of three paths: a recoverable auth
 * error opens the consent screen, a general auth error flags an OAuth failure, and a disabled mail
 * service rolls the account back and shows a dialog. Success saves the account to preferences,
 * reports it to several analytics services and calls onDone. Every path either calls onDone or
 * turns loading off, except a consent launch that succeeds.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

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
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.NoGmailAccountDialogFragment
import com.veldaren.rocketl.customcontent.productivity.email.utils.InboxUtils
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.util.Utils
import timber.log.Timber

internal class GoogleSignInResultHandler(
    private val fragment: FunctionLinkAccountFragment,
    private val googleAccount: GoogleSignInAccount,
    private val emailAccount: EmailAccount
) : (InboxResult<Unit>) -> Unit {
    override fun invoke(it: InboxResult<Unit>) {
        when (it) {
            is InboxResult.ClientError -> {
                Timber.d("An error occurred: ${it.e?.localizedMessage}")
                val exception = it.e
                // UserRecoverableAuthIOException subclasses GoogleAuthIOException, so its branch
                // must stay first or the consent prompt would never be reached.
                when (exception) {
                    is UserRecoverableAuthIOException -> {
                        Utils.trackEvent(
                            Event(
                                "gmail_oauth_prompt_showing",
                                EventType.Impression,
                                EventImportance.Info,
                                EventActivityLevel.Active,
                                Placement.WALKTHROUGH_EMAIL_VIEW.location
                            )
                        )
                        exception.let {rax ->
                            try {
                                // The exception's intent opens the consent screen, and the result
                                // comes back through the fragment's launcher, so loading is left
                                // on here.
                                fragment.startGMailAuthorizationForResult.launch(rax.intent)
                            }catch (e: Exception) {
                                // If the launch throws, no result will arrive, so loading is
                                // cleared here instead.
                                fragment.setGmailLoading(false)
                            }

                        }
                    }
                    is GoogleAuthIOException -> {
                        Timber.e("OauthFallback needs to trigger() -> ${exception.localizedMessage}")
                        // Handler() posts to the calling thread's Looper. The flag is written
                        // three seconds later, while loading is cleared at once below.
                        val handler = Handler()
                        handler.postDelayed({
                            fragment.preferenceManager.edit().putBoolean(
                                "hasOAuthFailed",
                                true
                            ).apply()
                        }, 3000)
                        fragment.setGmailLoading(false)
                    }
                    else -> {
                        // A null exception or message makes this false and falls through to
                        // onDone. The tag lookup stops a second dialog from stacking on one
                        // already shown, so it must match the tag passed to show below.
                        if (exception?.message?.contains("Mail service not enabled", ignoreCase = true) == true &&
                            fragment.activity.supportFragmentManager.findFragmentByTag("no_gmail_account_dialog") == null
                        ) {
                            val event = Event(
                                eventName = "google_account_signin_fail",
                                eventType = EventType.System,
                                eventImportance = EventImportance.Error,
                                eventActivityLevel = EventActivityLevel.Passive,
                                eventSource = Placement.WALKTHROUGH_EMAIL_VIEW.location
                            ).apply {
                                params["error_code"] = "Mail service not enabled"
                            }
                            Utils.trackEvent(event)
                            // Rolls back the half-linked account: it is dropped from the view
                            // model, Google is signed out and loading stops before the dialog is
                            // offered.
                            fragment.viewModel.removeCurrentEmailAccount(emailAccount)
                            fragment.mGoogleSignInClient.signOut()
                            fragment.setGmailLoading(false)

                            val dialog = NoGmailAccountDialogFragment.create()
                            // The fragment receives the dialog's callbacks. If create returns
                            // null, nothing is shown, but the rollback above has already run.
                            dialog?.setListener(fragment)
                            dialog?.show(fragment.activity.supportFragmentManager, "no_gmail_account_dialog")
                        } else {
                            // Other client errors end the step the same way success does.
                            fragment.onDone()
                        }
                    }
                }
            }
            is InboxResult.Success -> {
                Utils.trackEvent(
                    Event(
                        "gmail_previous_oauth_success",
                        EventType.System,
                        EventImportance.Info,
                        EventActivityLevel.Passive,
                        Placement.WALKTHROUGH_EMAIL_VIEW.location
                    )
                )
                // This second event adds the account type as a parameter, next to the plain
                // success event above.
                val event = Event(
                    eventName = "email_account_signin_and_oauthrized",
                    eventType = EventType.System,
                    eventImportance = EventImportance.Info,
                    eventActivityLevel = EventActivityLevel.Passive,
                    eventSource = Placement.WALKTHROUGH_EMAIL_VIEW.location
                ).apply {
                    params["type"] = "GMAIL"
                }
                Utils.trackEvent(event)
                // Clears this notification id only when a context is present. The requireContext
                // calls below throw if the fragment is detached.
                fragment.context?.let { InboxUtils.clearNotification(246, it) }

                FirebaseAnalytics.getInstance(fragment.requireContext()).logEvent("email_successfully_setup", null)
                // The account name and the completion flag are written as two separate edits, and
                // each one is applied asynchronously.
                fragment.preferenceManager.edit().putString(
                    "accountName",
                    googleAccount.email
                ).apply()
                fragment.preferenceManager.edit()
                    .putBoolean("email_oauth_complete", true)
                    .apply()
                AppsFlyerLib.getInstance()
                    .logEvent(fragment.requireContext(), "af_login", HashMap())
                AppEventsLogger.newLogger(LauncherApp.application)
                    .logEvent("email_account_signin_and_oauthrized")
                // onDone runs last, after every preference write and analytics call has been
                // issued.
                fragment.onDone()

            }
            is InboxResult.ServerError -> {
                // A server error also ends the step. Any other result only turns loading off.
                fragment.onDone()
            }
            else -> fragment.setGmailLoading(false)
        }
    }
}
