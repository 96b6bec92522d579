/*
 * Hosts the email settings screen and returns the Gmail account the user picks to whichever
 * activity started it. `onCreate` builds a Google sign-in client and caches its intent, then shows
 * an `EmailSettingFragment`. Two flows feed `onActivityResult`: the account chooser (request 1000,
 * launched by `showAccountChooser`) and Google sign-in (request 9001). Both end in
 * `onAccountPicked`, which sets result code 202 with a `new_account` extra and closes the
 * activity. A failed sign-in can be retried from a snackbar, which reuses the intent cached in
 * `onCreate`.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.setting

import android.accounts.AccountManager
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.customcontent.productivity.base.BaseActivity
import com.veldaren.rocketl.customcontent.productivity.email.api.GmailService
import com.veldaren.rocketl.util.Utils

import timber.log.Timber

class EmailSettingActivity : BaseActivity() {
    /**
     * Set in `onCreate`; being `lateinit`, reading it before `onCreate` runs throws.
     */
    private lateinit var gso: GoogleSignInOptions
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    private lateinit var emailSettingFragment: EmailSettingFragment
    /**
     * Cached once so the snackbar retry in `handleSignInResult` can relaunch sign-in without
     * rebuilding the client.
     */
    private lateinit var signInIntent: Intent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_setting)

        // Configure sign-in to request the user's ID and the email address
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()

        // The client takes the options above, so sign-in results carry the account's email as the
        // account name.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        signInIntent = mGoogleSignInClient.signInIntent

        // `commitAllowingStateLoss` avoids an exception if state was already saved, but the
        // fragment swap can be lost on restore; the tag lets the fragment be found later by name.
        emailSettingFragment = EmailSettingFragment.create()
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.fragment_fade_enter,
                R.anim.fragment_fade_exit
            )
            .replace(R.id.email_setting_activity_layout, emailSettingFragment, "EmailSettingFragment")
            .commitAllowingStateLoss()
    }

    /**
     * Results are dispatched only by request code; request codes not listed here are ignored by
     * this method.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // account picker
            1000 -> {
                // The event is tracked before the extra is read, so a result without an account
                // name is still logged as a selection but leaves the activity open.
                if (resultCode == RESULT_OK) {
                    Utils.trackEvent(
                        Event(
                            eventName = "account_picker_email_selectred",
                            eventImportance = EventImportance.Info,
                            eventType = EventType.Click,
                            eventActivityLevel = EventActivityLevel.Active,
                            eventSource = Placement.EMAIL_SETTING.location
                        )
                    )

                    data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)?.let { accountName ->
                        onAccountPicked(accountName)
                    }
                } else {
                    // Any result other than `RESULT_OK`, including a cancel, counts as a
                    // dismissal.
                    Utils.trackEvent(
                        Event(
                            eventName = "account_picker_dismiss",
                            eventImportance = EventImportance.Info,
                            eventType = EventType.Impression,
                            eventActivityLevel = EventActivityLevel.Active,
                            eventSource = Placement.EMAIL_SETTING.location
                        )
                    )

                    Timber.d("fetchlabelserror request account picker not ok")
                }
            }

            // account added, show the chooser again
            1003 -> {
                // On any other result nothing happens, so the user stays on this screen.
                if (resultCode == RESULT_OK) {
                    showAccountChooser()
                }
            }

            // Google Play Services
            1002 -> {
                // Both branches only log; neither changes the screen or retries.
                if (resultCode != RESULT_OK) {
                    Timber.d("This app requires Google Play Services. Please install Google Play Services on your device and relaunch this app.")
                } else {
                    Timber.d("initializeInbox: onActivityResult:GPS")
                }
            }

            // Google sign-in
            9001 -> {
                // The Task returned from this call is always completed, no need to attach
                // a listener.
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                // A failed task is not an error at this point; `handleSignInResult` reads it and
                // catches the resulting `ApiException`.
                handleSignInResult(task)
            }
        }

        // Every result, handled here or not, is passed on to the base implementation afterwards.
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // `getResult` throws `ApiException` for a failed task; on success the account or its
            // name can still be null.
            val account = completedTask.getResult(ApiException::class.java)?.account
            val accountName: String? = account?.name

            // On success the account is passed on before the success event is tracked;
            // `onAccountPicked` only calls `finish`, so tracking still runs.
            accountName?.let { mail: String ->
                onAccountPicked(mail)
                Utils.trackEvent(
                    Event(
                        eventName = "google_account_signin_success",
                        eventImportance = EventImportance.Info,
                        eventType = EventType.System,
                        eventActivityLevel = EventActivityLevel.Passive,
                        eventSource = Placement.EMAIL_SETTING.location
                    )
                )
            }

            // Covers both a null account and an account without a name, and reports both under the
            // same text error code.
            if (accountName == null) {
                val errorEvent = Event(
                    eventName = "google_account_signin_fail",
                    eventImportance = EventImportance.Error,
                    eventType = EventType.System,
                    eventActivityLevel = EventActivityLevel.Passive,
                    eventSource = Placement.EMAIL_SETTING.location
                )
                errorEvent.params["error_code"] = "account is null"
                Utils.trackEvent(
                    errorEvent
                )
            }
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            val errorEvent = Event(
                eventName = "google_account_signin_fail",
                eventImportance = EventImportance.Error,
                eventType = EventType.System,
                eventActivityLevel = EventActivityLevel.Passive,
                eventSource = Placement.EMAIL_SETTING.location
            )
            // The numeric status code is stored as a string so the failure can be told apart in
            // tracking.
            errorEvent.params["error_code"] = e.statusCode.toString()
            Utils.trackEvent(
                errorEvent
            )
            // A retry is offered only for these four status codes; any other failure, such as a
            // user cancel, is tracked with no visible message.
            if (e.statusCode == CommonStatusCodes.INTERNAL_ERROR ||
                e.statusCode == GoogleSignInStatusCodes.SIGN_IN_FAILED ||
                e.statusCode == CommonStatusCodes.DEVELOPER_ERROR ||
                e.statusCode == CommonStatusCodes.NETWORK_ERROR
            ) {

                val snackbar = Snackbar.make(
                    findViewById(R.id.email_setting_activity_layout),
                    getString(R.string.sign_in_failed_please_retry),
                    Snackbar.LENGTH_LONG)
                // The retry reuses request code 9001, so its result comes back through this same
                // method.
                snackbar.setAction(getString(R.string.retry)) { view: View ->
                    startActivityForResult(signInIntent, 9001)
                    snackbar.dismiss()
                }

                // Uses a platform colour resource, resolved for this theme through
                // `ContextCompat`.
                snackbar.setActionTextColor(ContextCompat.getColor(this, android.R.color.holo_red_dark))
                snackbar.show()
            }
        }
    }


    /**
     * Tracks the impression before launching, so an impression is logged even if the chooser then
     * fails to start.
     */
    fun showAccountChooser() {
        Utils.trackEvent(
            Event(
                eventName = "request_account_shown",
                eventImportance = EventImportance.Info,
                eventType = EventType.Impression,
                eventActivityLevel = EventActivityLevel.Active,
                eventSource = Placement.EMAIL_SETTING.location
            )
        )
        // The chooser comes from the shared Gmail credentials, and its result is read under
        // request code 1000 above.
        val intent = GmailService.getGmailCredentials().newChooseAccountIntent()
        startActivityForResult(intent, 1000)
    }


    /**
     * Reached from both the chooser and sign-in flows; the caller receives the name in the
     * `new_account` extra.
     */
    fun onAccountPicked(accountName: String) {
        val resultIntent = Intent().apply {
            putExtra("new_account", accountName)
        }
        // Uses the custom code 202 rather than `RESULT_OK`, so the calling activity must check for
        // 202 to read the account.
        setResult(202, resultIntent)
        finish()
    }
}
