/*
 * Runs the walkthrough step where the user links a Gmail, Outlook or Yahoo mailbox, or skips it.
 * Gmail goes through the Google sign-in launcher into handleGoogleSignInResult, which stores the
 * account through the shared InboxViewModel and then asks for Gmail access; that authorization
 * ends in startGMailAuthorizationForResult. Outlook passes this fragment to
 * AuthenticationHelper.addAccount and ends in onOutlookSignInSuccess or onOutlookSignInFailure.
 * Yahoo loads a sign-in page in an in-layout WebView and catches its redirect code for
 * handleYahooSignInResult. Each success path writes the account name and the email_oauth_complete
 * flag to default preferences and then calls onDone. The three set…Loading helpers disable all
 * three provider cards, so only one flow can be started at a time.
 */
package com.veldaren.rocketl.walkthrough.function_walkthrough

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.work.Data
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.microsoft.identity.client.IAuthenticationResult
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.customcontent.productivity.email.api.GmailService
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.InboxViewModel
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.OnNoGmailListener
import com.veldaren.rocketl.customcontent.productivity.email.utils.InboxAccountWorker
import com.veldaren.rocketl.customcontent.productivity.email.utils.InboxUtils
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.GraphHelper
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.OnOutlookAuthenticationHelperListener
import com.veldaren.rocketl.databinding.FragmentLinkAccountBinding
import com.veldaren.rocketl.extensions.await
import com.veldaren.rocketl.util.Utils

import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Outlook callbacks arrive here because the Outlook click handler passes this fragment to
 * addAccount as the listener. The OnNoGmailListener callback restarts the Google sign-in.
 */
class FunctionLinkAccountFragment : FunctionWalkthroughComponentFragment(), OnOutlookAuthenticationHelperListener, OnNoGmailListener {

    /**
     * Assigned in onCreateView. Every handler and callback below reads views through it, so none
     * of them may run before the view is created.
     */
    private lateinit var binding: FragmentLinkAccountBinding

    /**
     * Loaded in onViewCreated. The success paths write "accountName" and "email_oauth_complete"
     * here, and the Gmail authorization failure path writes the flag as false.
     */
    lateinit var preferenceManager: SharedPreferences
    /**
     * Scoped to the host activity, so the selected account and inserted accounts are shared with
     * other screens of that activity and outlive this fragment's view.
     */
    internal val viewModel: InboxViewModel by activityViewModels()
    /**
     * Built in onViewCreated from gso. It supplies the sign-in intent for every Google launch and
     * is signed out after each handled result.
     */
    lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Null until onViewCreated adds the WebView, and null again after onDone destroys it. Every
     * use goes through ?., so those calls do nothing while it is null.
     */
    private var webView: WebView? = null
    /**
     * Default sign-in plus the email scope, so the returned account can carry the address that
     * handleGoogleSignInResult reads.
     */
    private val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()

    /**
     * Kept when the helper future completes, because onOutlookSignInSuccess needs it to build the
     * GraphHelper. onDone clears its mPCA field.
     */
    var mAuthHelper: AuthenticationHelper? = null
    /**
     * Set true just before addAccount. It goes back to false on success, on failure, or when
     * creating the helper fails. While it is true, an Outlook tap looks for an existing task
     * instead of starting a second sign-in.
     */
    internal var outlookOauthIsOpened = false
    /**
     * Wall-clock millis taken when Google sign-in is launched from the card or the snackbar retry.
     * google_signin_time reports the elapsed time: clicked at 1000 and answered at 4500 gives
     * "3500". onNoGmailDialogDismissed launches without resetting it.
     */
    private var requestTime: Long = 0

    companion object {
        /**
         * The fragment is created without arguments or saved state.
         */
        fun create(): FunctionLinkAccountFragment =
                FunctionLinkAccountFragment()
    }

    /**
     * Cancels every request tagged inbox_account_worker and then enqueues one new 15-minute
     * periodic request under the same tag. Cancelling first is what keeps earlier periodic
     * requests from running alongside the new one. When the fragment has no context, nothing is
     * cancelled or enqueued.
     */
    private fun restartAccountWorker() {
        context?.let {
            val workManager = WorkManager.getInstance(it)
            workManager.cancelAllWorkByTag("inbox_account_worker")
            val dataBuilder = Data.Builder()
            val mailAccountWork =
                PeriodicWorkRequest.Builder(InboxAccountWorker::class.java, 15, TimeUnit.MINUTES)
                    .addTag("inbox_account_worker").setInputData(
                        dataBuilder.apply {
                            // Read from the shared view model at enqueue time. It is null when no
                            // account is selected, and the worker then receives no address under
                            // this key.
                            this.putString("email_address", viewModel.selectedAccount.value?.emailAddress)
                        }.build()
                    ).build()
            // A plain enqueue, not unique work, so only the cancel above removes the previous
            // requests.
            workManager.enqueue(mailAccountWork)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated here so that binding is set before onViewCreated and every listener read it.
        binding = FragmentLinkAccountBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logged on every view creation, so a recreated view logs the start again.
        Utils.trackEvent(
            Event(
                "walkthrough_link_account_started",
                EventType.Impression, EventImportance.Info, EventActivityLevel.Active, Placement.WALKTHROUGH_EMAIL_VIEW.location
            )
        )
        preferenceManager = PreferenceManager.getDefaultSharedPreferences(requireContext())
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso)
        // Title size depends on API level and language. On API Q or later it is 28 for French or
        // Spanish and 32 otherwise. Below Q it is 26 or 30. For example, English below Q gives 30.
        binding.tvLinkAccountTitle.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                this.textSize = when (Locale.getDefault().language) {
                    "fr", "es" -> 28f
                    else -> 32f
                }
            } else
                this.textSize = when (Locale.getDefault().language) {
                    "fr", "es" -> 26f
                    else -> 30f
                }
        }

        // The WebView is built in code and added to the container. If construction throws, the
        // exception is dropped and webView stays null, so the Yahoo click's webView?. calls load
        // nothing.
        try {
            binding.llLinkAccountWvContainer.addView(
                WebView(requireContext()).apply {
                    layoutParams =
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    // Shows the bar with the current percentage while loading and hides it at 100.
                    // For example, 40 shows the bar at 40 and 100 hides it.
                    webChromeClient = object : WebChromeClient() {
                        override fun onProgressChanged(view: WebView?, newProgress: Int) {
                            if (newProgress == 100) {
                                binding.pbLinkAccountWv.visibility = View.INVISIBLE
                            } else {
                                binding.pbLinkAccountWv.progress = newProgress
                                binding.pbLinkAccountWv.visibility = View.VISIBLE
                            }
                        }
                    }
                    webViewClient = object : WebViewClient() {
                        // The Yahoo sign-in redirects to the callback URL carrying the auth code
                        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                            super.onPageStarted(view, url, favicon)
                            // A null url becomes "" here, which never matches the prefix, so only
                            // real redirects to the callback address are handled.
                            if (url.orEmpty()
                                    .startsWith("https://launcher.example/")
                            ) {
                                // The container is hidden as soon as the redirect starts. The
                                // Yahoo spinner stays on until handleYahooSignInResult gets a
                                // result.
                                binding.llLinkAccountWvContainer.visibility = View.GONE
                                // Only the code parameter is the code; a redirect without one links nothing.
                                Uri.parse(url).getQueryParameter("code")?.let {
                                    handleYahooSignInResult(it)
                                }
                            }
                        }
                    }
                    // The reference lets the Yahoo click load pages into this view and lets onDone
                    // destroy it.
                    webView = this
                }
            )
        } catch (ex: Exception) {
        }
        // Disables all cards, records the launch time for google_signin_time, and opens the Google
        // account chooser. The result arrives in startGoogleSignForResult.
        binding.cvLinkAccountGoogle.setOnClickListener {
            setGmailLoading(true)
            requestTime = Date().time
            Utils.trackEvent(
                Event(
                    "mat_walkthrough_gmail_setup_clicked",
                    EventType.Click,
                    EventImportance.Info, EventActivityLevel.Active, null
                )
            )
            startGoogleSignForResult.launch(mGoogleSignInClient.signInIntent)
        }

        binding.cvLinkAccountOutlook.setOnClickListener {
            // With a sign-in already open, the tap does not start another flow. It searches the
            // running tasks for one whose base activity's short name contains "microsoft".
            if (outlookOauthIsOpened) {
                // Bring the already opened Microsoft sign-in back to the front
                val activityManager = ContextCompat.getSystemService(LauncherApp.application, ActivityManager::class.java)
                // Int.MAX_VALUE asks for as many tasks as the platform will report. A null
                // ActivityManager leaves runningTasks null, and nothing happens.
                val runningTasks = activityManager?.getRunningTasks(Int.MAX_VALUE)
                val microsoftTask = runningTasks?.firstOrNull { task ->
                    task.baseActivity?.toShortString()?.contains("microsoft") == true
                }
                // If no task matches, the tap does nothing at all.
                if (microsoftTask != null) {
                    // MOVE_TASK_WITH_HOME places the home task behind the moved task.
                    activityManager?.moveTaskToFront(microsoftTask.id, ActivityManager.MOVE_TASK_WITH_HOME)
                }
            } else {
                // The loading state is set before the helper is fetched. If getInstance returns
                // null, neither callback runs, and only onResume clears the spinner.
                setOutlookLoading(true)
                Utils.trackEvent(
                    Event(
                        "mat_walkthrough_outlook_setup_clicked",
                        EventType.Click,
                        EventImportance.Info, EventActivityLevel.Active, null
                    )
                )
                AuthenticationHelper.getInstance(activity)?.thenAccept { authHelper ->
                    mAuthHelper = authHelper
                    // The flag is set before addAccount, so a tap while the Microsoft screen is up
                    // takes the bring-to-front branch.
                    outlookOauthIsOpened = true
                    // Passing this as the listener routes the outcome to onOutlookSignInSuccess or
                    // onOutlookSignInFailure.
                    authHelper.addAccount(activity, this)
                }?.exceptionally { ex ->
                    outlookOauthIsOpened = false
                    setOutlookLoading(false)
                    Timber.e(ex, "MS: Error creating auth helper")
                    return@exceptionally null
                }
            }
        }

        binding.cvLinkAccountYahoo.setOnClickListener {
            setYahooLoading(true)
            Utils.trackEvent(
                Event(
                    "mat_walkthrough_yahoo_setup_clicked",
                    EventType.Click,
                    EventImportance.Info, EventActivityLevel.Active, null
                )
            )
            // The view model builds the sign-in URL. JavaScript is enabled just before the load,
            // and the page stays in the in-layout WebView instead of a browser.
            val signInUrl = viewModel.buildYahooSignInUrl()
            webView?.settings?.javaScriptEnabled = true
            webView?.loadUrl(signInUrl)
            // Only the authority (host and port) is shown above the page, not the path or query.
            binding.tvLinkAccountWvUrl.text = Uri.parse(signInUrl).authority
            binding.llLinkAccountWvContainer.visibility = View.VISIBLE
        }
        // Closing the page is handled as a failed Yahoo sign-in. It hides the page, reveals the
        // skip option, and switches the title, subtitle and background to the retry prompt.
        binding.ivLinkAccountWvClose.setOnClickListener {
            binding.llLinkAccountWvContainer.visibility = View.GONE
            binding.llLinkAccountSkip.visibility = View.VISIBLE
            // Hides any keyboard the sign-in form may have raised, using the fragment's root view
            // window token.
            context?.let { hideKeyboardFrom(it, view) }
            Utils.trackEvent(
                Event(
                    "show_email_auth_fail_promt",
                    EventType.Impression, EventImportance.Info, EventActivityLevel.Active,
                    Placement.WALKTHROUGH_EMAIL_VIEW.location
                )
            )
            binding.tvLinkAccountSubtitle.text = getString(R.string.yahoo_signin_fallback_wt_prompt_subtitle)
            binding.tvLinkAccountTitle.text = getString(R.string.please_try_again)
            binding.clGradientBg.background = ContextCompat.getDrawable(activity, R.drawable.bg_email_failed_signin_wt)
            val mSnackbar = Snackbar
                .make(
                    binding.root, getString(R.string.sign_in_failed),
                    Snackbar.LENGTH_LONG
                )
            // Retry replays a tap on the Yahoo card, which logs its click event and loads the
            // sign-in page again.
            mSnackbar.setAction(getString(R.string.retry)) {
                binding.cvLinkAccountYahoo.performClick()
                Utils.trackEvent(
                    Event(
                        "email_auth_fail_retry_clicked",
                        EventType.Click, EventImportance.Info, EventActivityLevel.Active,
                        Placement.WALKTHROUGH_EMAIL_VIEW.location
                    )
                )
                mSnackbar.dismiss()
            }
            mSnackbar.setActionTextColor(ContextCompat.getColor(activity, android.R.color.holo_red_dark))
            val sbView: View = mSnackbar.view
            // The cast holds only when the Snackbar's parent gives it FrameLayout layout params.
            // Gravity TOP then moves the bar to the top of that parent.
            val params = sbView.layoutParams as FrameLayout.LayoutParams
            params.gravity = Gravity.TOP
            sbView.layoutParams = params
            mSnackbar.show()
            // Re-enables all three cards after a Yahoo sign-in has been closed.
            setYahooLoading(false)
        }
        // Skipping still restarts the account worker and then finishes the step without linking
        // anything.
        binding.llLinkAccountSkip.setOnClickListener {
            Utils.trackEvent(
                Event(
                    "mat_walkthrough_email_skip", EventType.Click,
                    EventImportance.Info, EventActivityLevel.Active, Placement.WALKTHROUGH_EMAIL_VIEW.location
                )
            )
            restartAccountWorker()
            onDone()
        }
    }

    /**
     * Gets triggered after user select the google account to sign in
     */
    private val startGoogleSignForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { activityResult: ActivityResult ->
        Utils.trackEvent(
            Event(
                "google_signin_time",
                EventType.System,
                EventImportance.Info, EventActivityLevel.Passive, Placement.WALKTHROUGH_EMAIL_VIEW.location
            ).apply {
                // Elapsed milliseconds between the recorded launch time and this result, as a
                // string.
                params["signin_time"] = (Date().time - requestTime).toString()
            }
        )
        // A cancelled or failed chooser gives a Task that fails. That failure surfaces as an
        // ApiException from getResult below.
        val task = GoogleSignIn.getSignedInAccountFromIntent(activityResult.data)
        handleGoogleSignInResult(task)
    }

    /**
     *Google account selection for sign in implementation
     */
    private fun handleGoogleSignInResult(task: Task<GoogleSignInAccount>) {
        try {
            // getResult rethrows a failed task as ApiException, which is caught below.
            val account = task.getResult(ApiException::class.java)
            // The address is stored in the shared Gmail credentials object.
            // startGMailAuthorizationForResult later reads it back as the preference account name.
            GmailService.getGmailCredentials().selectedAccountName = account.email!!
            if (GmailService.getGmailCredentials().selectedAccountName == null) {
                /**
                 * Sign out and let the user pick a google account again when the selected one could not be used
                 */
                lifecycleScope.launch(Dispatchers.Main) {
                    // Sign-out is awaited before the relaunch, so the new chooser starts from a
                    // signed-out client.
                    mGoogleSignInClient.signOut().await()
                    startGoogleSignForResult.launch(mGoogleSignInClient.signInIntent)
                }
                // Returning here skips the signOut at the end of the try block, because the
                // coroutine above already signs out.
                return
            } else {
                // A result without an underlying Account is logged as a failure with "account is
                // null", and the cards are re-enabled.
                account.account?.let {
                    // The photo URL is interpolated into a string, so a missing photo is stored as
                    // the text "null".
                    val emailAccount = EmailAccount(
                        account.email!!,
                        AccountType.GMAIL,
                        account.displayName,
                        "${account.photoUrl}"
                    )
                    Utils.trackEvent(
                        Event(
                            "email_account_added_into_db",
                            EventType.System,
                            EventImportance.Info,
                            EventActivityLevel.Passive,
                            Placement.WALKTHROUGH_EMAIL_VIEW.location
                        ).apply { this.params["type"] = "GMAIL" }
                    )
                    Utils.trackEvent(
                        Event(
                            "google_account_signin_success",
                            EventType.System, EventImportance.Info,
                            EventActivityLevel.Passive, Placement.WALKTHROUGH_EMAIL_VIEW.location
                        )
                    )
                    // Gmail access is requested only when the insert LiveData emits, so the
                    // account is stored before authorization starts. Both observers are tied to
                    // the view lifecycle and stop when the view is destroyed.
                    viewModel.insertEmailAccount(emailAccount).observe(viewLifecycleOwner, {
                        // Ask the user to grant Gmail access for the added account
                        viewModel.triggerGMailOAuth(emailAccount).observe(viewLifecycleOwner, GoogleSignInResultHandler(this@FunctionLinkAccountFragment, account, emailAccount))
                    })
                } ?: run {
                    setGmailLoading(false)
                    Utils.trackEvent(
                        Event(
                            "google_account_signin_fail",
                            EventType.System, EventImportance.Error,
                            EventActivityLevel.Passive, Placement.WALKTHROUGH_EMAIL_VIEW.location
                        ).apply { this.params["error_code"] = "account is null" }
                    )
                }
            }
            // Reached on both the account and the no-account branch. It is not awaited, and the
            // next sign-in launch starts from a signed-out client.
            mGoogleSignInClient.signOut()
        } catch (error: ApiException) {
            // Every ApiException re-enables the cards and logs the status code.
            setGmailLoading(false)
            Utils.trackEvent(
                Event(
                    "google_account_signin_fail", EventType.System,
                    EventImportance.Error, EventActivityLevel.Passive,
                    Placement.WALKTHROUGH_EMAIL_VIEW.location
                ).apply { this.params["error_code"] = error.statusCode.toString() }
            )
            // Only these four status codes show the fallback prompt and the retry snackbar. Any
            // other code just resets the loading state and logs.
            if (error.statusCode == 8 || error.statusCode == 12500 || error.statusCode == 10 || error.statusCode == 7) {
                binding.llLinkAccountSkip.visibility = View.VISIBLE
                binding.tvLinkAccountSubtitle.text = getString(R.string.gmail_signin_fallback_wt_prompt_subtitle)
                binding.clGradientBg.background = ContextCompat.getDrawable(activity, R.drawable.bg_email_failed_signin_wt)
                val mSnackbar = Snackbar
                        .make(
                        binding.root, getString(R.string.sign_in_failed_please_retry),
                        Snackbar.LENGTH_LONG
                    )
                // Retry resets the timing and relaunches the chooser directly, without calling
                // setGmailLoading(true), so the cards stay clickable.
                mSnackbar.setAction(getString(R.string.retry)) {
                    requestTime = Date().time
                    startGoogleSignForResult.launch(mGoogleSignInClient.signInIntent)
                    mSnackbar.dismiss()
                }
                mSnackbar.setActionTextColor(ContextCompat.getColor(activity, android.R.color.holo_red_dark))
                val sbView: View = mSnackbar.view
                val params = sbView.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.TOP
                sbView.layoutParams = params
                mSnackbar.show()
            }
        }
    }

    /**
     * Clears the open-sign-in flag, fetches the Graph user, stores an Outlook account keyed by the
     * principal name and the MSAL account id, and finishes the step. With no stored helper,
     * nothing happens after the flag reset.
     */
    override fun onOutlookSignInSuccess(authenticationResult: IAuthenticationResult) {
        outlookOauthIsOpened = false
        // Made here, on the main thread: the view model sets LiveData values as it is created, which Graph's thread may not.
        val viewModel = viewModel
        mAuthHelper?.let {
            // The callback runs when the Graph user future completes. Until then the Outlook
            // spinner stays on.
            GraphHelper.getInstance(it).userAsync.thenAccept { user ->
                val emailAccount = EmailAccount(
                    user.userPrincipalName!!,
                    AccountType.OUTLOOK,
                    user.displayName, null,
                    authenticationResult.account.id
                )
                // The account is inserted before the preferences are written and before onDone, so
                // the step finishes only after this call returns.
                viewModel.insertEmailAccountSync(emailAccount)
                Utils.trackEvent(
                    Event(
                        "email_account_added_into_db",
                        EventType.System,
                        EventImportance.Info,
                        EventActivityLevel.Passive,
                        Placement.WALKTHROUGH_EMAIL_VIEW.location
                    ).apply { this.params["type"] = "OUTLOOK" }
                )
                Utils.trackEvent(
                    Event(
                        "email_account_signin_and_oauthrized",
                        EventType.System, EventImportance.Info,
                        EventActivityLevel.Passive, Placement.WALKTHROUGH_EMAIL_VIEW.location
                    ).apply { this.params["type"] = "OUTLOOK" }
                )
                Utils.trackEvent(
                    Event(
                        "outlook_account_signin_success",
                        EventType.System, EventImportance.Info, EventActivityLevel.Passive,
                        Placement.WALKTHROUGH_EMAIL_VIEW.location
                    )
                )
                // Clears the notification with this id, the same id the Gmail success path clears.
                context?.let { InboxUtils.clearNotification(246, it) }
                FirebaseAnalytics.getInstance(requireContext()).logEvent("outlook_account_signin_success", null)
                FirebaseAnalytics.getInstance(requireContext()).logEvent("email_successfully_setup", null)
                // Two separate edits: the account name, then the completion flag. Each apply
                // updates memory at once and writes to disk in the background.
                preferenceManager.edit().putString("accountName", user.userPrincipalName!!).apply()
                preferenceManager.edit().run {
                    putBoolean("email_oauth_complete", true)
                    apply()
                }
                // The AppsFlyer login event is sent with an empty parameter map.
                val params = HashMap<String, Any>()
                val afInstance: AppsFlyerLib = AppsFlyerLib.getInstance()
                afInstance.logEvent(requireContext(), "af_login", params)
                AppEventsLogger.newLogger(LauncherApp.application).logEvent("email_account_signin_and_oauthrized")
                // Finishes the step and tears down the WebView and the helper's mPCA.
                onDone()
            }.exceptionally { error ->
                Timber.d("There was an issue signing in ${error.message}")
                // If fetching the user fails, the error is only logged. The spinner stays until
                // onResume resets it, and the step is not finished.
                null
            }
        }
    }

    override fun onOutlookSignInFailure(error: Throwable?) {
        // Resetting the flag makes the next Outlook tap start a fresh sign-in instead of searching
        // for a task.
        outlookOauthIsOpened = false
        setOutlookLoading(false)
        Timber.d("There was an error signing into Outlook: ${error?.message}")
        Utils.trackEvent(
            Event(
                "outlook_account_signin_fail", EventType.System,
                EventImportance.Error, EventActivityLevel.Passive,
                Placement.WALKTHROUGH_EMAIL_VIEW.location
            ).apply { this.params["exception"] = "${error?.message}" }
        )
        binding.llLinkAccountSkip.visibility = View.VISIBLE
        Utils.trackEvent(
            Event(
                "show_email_auth_fail_promt",
                EventType.Impression, EventImportance.Info, EventActivityLevel.Active,
                Placement.WALKTHROUGH_EMAIL_VIEW.location
            )
        )
        // Same failure presentation as closing the Yahoo page, with the Outlook-specific subtitle.
        binding.tvLinkAccountSubtitle.text = getString(R.string.outllook_signin_fallback_wt_prompt_subtitle)
        binding.tvLinkAccountTitle.text = getString(R.string.please_try_again)
        binding.clGradientBg.background = ContextCompat.getDrawable(activity, R.drawable.bg_email_failed_signin_wt)
        val mSnackbar = Snackbar
            .make(
                binding.root, getString(R.string.sign_in_failed),
                Snackbar.LENGTH_LONG
            )
        mSnackbar.setAction(getString(R.string.retry)) {
            // Retry replays an Outlook card tap. Because the flag is now false, this starts a new
            // sign-in.
            binding.cvLinkAccountOutlook.performClick()
            Utils.trackEvent(
                Event(
                    "email_auth_fail_retry_clicked",
                    EventType.Click, EventImportance.Info, EventActivityLevel.Active,
                    Placement.WALKTHROUGH_EMAIL_VIEW.location
                )
            )
            mSnackbar.dismiss()
        }
        mSnackbar.setActionTextColor(ContextCompat.getColor(activity, android.R.color.holo_red_dark))
        val sbView: View = mSnackbar.view
        val params = sbView.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.TOP
        sbView.layoutParams = params
        mSnackbar.show()
    }

    /**
     * Despite the parameter name uri, the value passed is the redirect's code. Success stores the
     * Yahoo email as the account name, logs, and finishes the step. The three error results only
     * reset the loading state and log. Any other result type is ignored.
     */
    fun handleYahooSignInResult(code: String) {
        viewModel.getYahooUser(uri = code).observe(viewLifecycleOwner, {
            if (it is InboxResult.Success) {
                Timber.d("yahoo:: fetched user ${it.data?.email}")
                it.data!!.run {
                    // Unlike the Gmail and Outlook paths, this path calls no insert on the view
                    // model. It only writes the preferences.
                    preferenceManager.edit().putString("accountName", this.email).apply()
                    preferenceManager.edit().apply {
                        putBoolean("email_oauth_complete", true)
                        apply()
                    }
                    Utils.trackEvent(
                        Event(
                            "email_account_added_into_db",
                            EventType.System,
                            EventImportance.Info,
                            EventActivityLevel.Passive,
                            Placement.WALKTHROUGH_EMAIL_VIEW.location
                        ).apply { this.params["type"] = "YAHOO" }
                    )
                    Utils.trackEvent(
                        Event(
                            "email_account_signin_and_oauthrized",
                            EventType.System, EventImportance.Info,
                            EventActivityLevel.Passive, Placement.WALKTHROUGH_EMAIL_VIEW.location
                        ).apply { this.params["type"] = "YAHOO" }
                    )
                    Utils.trackEvent(
                        Event(
                            "yahoo_account_signin_success",
                            EventType.System, EventImportance.Info,
                            EventActivityLevel.Passive, Placement.WALKTHROUGH_EMAIL_VIEW.location
                        )
                    )
                    FirebaseAnalytics.getInstance(requireContext()).logEvent("email_successfully_setup", null)
                    // The loading state is cleared before onDone, so the cards are enabled again
                    // if the step stays visible.
                    setYahooLoading(false)
                    val params = HashMap<String, Any>()
                    val afInstance: AppsFlyerLib = AppsFlyerLib.getInstance()
                    afInstance.logEvent(requireContext(), "af_login", params)
                    AppEventsLogger.newLogger(LauncherApp.application).logEvent("email_account_signin_and_oauthrized")
                    onDone()
                }
            } else if (it is InboxResult.ServerError) {
                // The server, client and network error branches differ only in their log text.
                // Each logs yahoo_account_signin_fail with the result's message.
                setYahooLoading(false)
                Timber.d("yahoo:: server error - ${it.message}")
                Utils.trackEvent(
                    Event(
                        "yahoo_account_signin_fail",
                        EventType.System, EventImportance.Error,
                        EventActivityLevel.Passive, Placement.WALKTHROUGH_EMAIL_VIEW.location
                    ).apply { this.params["exception"] = "${it.message}" }
                )
            } else if (it is InboxResult.ClientError) {
                setYahooLoading(false)
                Timber.d("yahoo:: client error - ${it.message}")
                Utils.trackEvent(
                    Event(
                        "yahoo_account_signin_fail", EventType.System,
                        EventImportance.Error, EventActivityLevel.Passive,
                        Placement.WALKTHROUGH_EMAIL_VIEW.location
                    ).apply { this.params["exception"] = "${it.message}" }
                )
            } else if (it is InboxResult.NetworkError) {
                setYahooLoading(false)
                Timber.d("yahoo:: network error - ${it.message}")
                Utils.trackEvent(
                    Event(
                        "yahoo_account_signin_fail",
                        EventType.System, EventImportance.Error,
                        EventActivityLevel.Passive, Placement.WALKTHROUGH_EMAIL_VIEW.location
                    ).apply { this.params["exception"] = "${it.message}" }
                )
            }
        })
    }

    /**
     * Gets triggered after the user finishes the Gmail authorization
     */
    val startGMailAuthorizationForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // RESULT_OK means Gmail access was granted. The account name comes from the Gmail
            // credentials set in handleGoogleSignInResult, and the step finishes.
            Utils.trackEvent(
                Event(
                    "email_account_signin_and_oauthrized",
                    EventType.System,
                    EventImportance.Info,
                    EventActivityLevel.Passive,
                    Placement.WALKTHROUGH_EMAIL_VIEW.location
                ).apply { this.params["type"] = "GMAIL" }
            )
            Utils.trackEvent(
                Event(
                    "gmail_oauth_success", EventType.System, EventImportance.Info,
                    EventActivityLevel.Passive, Placement.WALKTHROUGH_EMAIL_VIEW.location
                )
            )
            // Clears the notification with this id, matching the Outlook success path.
            context?.let { InboxUtils.clearNotification(246, it) }
            FirebaseAnalytics.getInstance(requireContext()).logEvent("email_oauth_complete", null)
            FirebaseAnalytics.getInstance(requireContext()).logEvent("email_successfully_setup", null)
            // Reads the address stored in handleGoogleSignInResult. If that was null, no account
            // name is written.
            preferenceManager.edit().putString("accountName", GmailService.getGmailCredentials().selectedAccountName).apply()
            preferenceManager.edit().run {
                putBoolean("email_oauth_complete", true)
                apply()
            }
            val params = HashMap<String, Any>()
            val afInstance: AppsFlyerLib = AppsFlyerLib.getInstance()
            afInstance.logEvent(requireContext(), "af_login", params)
            AppEventsLogger.newLogger(LauncherApp.application).logEvent("email_account_signin_and_oauthrized")
            onDone()
        } else {
            // The error code is the raw result code. For example, RESULT_CANCELED is logged as
            // "0".
            Utils.trackEvent(
                Event(
                    "gmail_oauth_fail", EventType.System,
                    EventImportance.Error, EventActivityLevel.Passive,
                    Placement.WALKTHROUGH_EMAIL_VIEW.location
                ).apply { this.params["error_code"] = "${result.resultCode}" }
            )
            // Writes the flag as false, which replaces any earlier true value.
            preferenceManager.edit().run {
                putBoolean("email_oauth_complete", false)
                apply()
            }
            binding.llLinkAccountSkip.visibility = View.VISIBLE
            Utils.trackEvent(
                Event(
                    "show_email_auth_fail_promt",
                    EventType.Impression, EventImportance.Info, EventActivityLevel.Active,
                    Placement.WALKTHROUGH_EMAIL_VIEW.location
                )
            )
            binding.clGradientBg.background = ContextCompat.getDrawable(activity, R.drawable.bg_email_failed_signin_wt)
            binding.tvLinkAccountSubtitle.text = getString(R.string.oauth_fallback_wt_prompt_subtitle)
            binding.tvLinkAccountTitle.text = getString(R.string.please_try_again)
            // The Google card's label changes to the authorize text.
            binding.tvLinkAccountGoogle.text = getString(R.string.authorize_gmail)
            val mSnackbar = Snackbar
                .make(
                    binding.root, getString(R.string.authorized_failed),
                    Snackbar.LENGTH_LONG
                )
            // Retry only logs and dismisses. The user restarts the flow by tapping the Google card
            // again.
            mSnackbar.setAction(getString(R.string.retry)) {
                Utils.trackEvent(
                    Event(
                        "email_auth_fail_retry_clicked",
                        EventType.Click, EventImportance.Info, EventActivityLevel.Active,
                        Placement.WALKTHROUGH_EMAIL_VIEW.location
                    )
                )
                mSnackbar.dismiss()
            }
            mSnackbar.setActionTextColor(ContextCompat.getColor(activity, android.R.color.holo_red_dark))
            val sbView: View = mSnackbar.view
            val params = sbView.layoutParams as FrameLayout.LayoutParams
            params.gravity = Gravity.TOP
            sbView.layoutParams = params
            mSnackbar.show()
            // Re-enables the cards after the failure prompt is shown.
            setGmailLoading(false)
        }
    }

    /**
     * function to start or stop the loading on the google sign in button
     */
    internal fun setGmailLoading(it: Boolean) {
        // All three cards are disabled together so that no second provider flow can start. The
        // label is made INVISIBLE rather than GONE, so the card keeps its size while the spinner
        // shows.
        if (it) {
            binding.cvLinkAccountGoogle.isClickable = false
            binding.cvLinkAccountOutlook.isClickable = false
            binding.cvLinkAccountYahoo.isClickable = false
            binding.llLinkAccountGoogle.visibility = View.INVISIBLE
            binding.pbLinkAccountGoogle.visibility = View.VISIBLE
        } else {
            binding.cvLinkAccountGoogle.isClickable = true
            binding.cvLinkAccountOutlook.isClickable = true
            binding.cvLinkAccountYahoo.isClickable = true
            binding.pbLinkAccountGoogle.visibility = View.INVISIBLE
            binding.llLinkAccountGoogle.visibility = View.VISIBLE
        }
    }

    /**
     * function to start or stop the loading on the ms sign in button
     */
    private fun setOutlookLoading(it: Boolean) {
        // Same pattern as setGmailLoading, applied to the Outlook card's label and spinner.
        if (it) {
            binding.cvLinkAccountOutlook.isClickable = false
            binding.cvLinkAccountGoogle.isClickable = false
            binding.cvLinkAccountYahoo.isClickable = false
            binding.llLinkAccountOutlook.visibility = View.INVISIBLE
            binding.pbLinkAccountOutlook.visibility = View.VISIBLE
        } else {
            binding.cvLinkAccountOutlook.isClickable = true
            binding.cvLinkAccountGoogle.isClickable = true
            binding.cvLinkAccountYahoo.isClickable = true
            binding.pbLinkAccountOutlook.visibility = View.INVISIBLE
            binding.llLinkAccountOutlook.visibility = View.VISIBLE
        }
    }

    /**
     * function to start or stop the loading on the YAHOO sign in button
     */
    private fun setYahooLoading(it: Boolean) {
        // Same pattern, applied to the Yahoo card's label and spinner.
        if (it) {
            binding.cvLinkAccountOutlook.isClickable = false
            binding.cvLinkAccountGoogle.isClickable = false
            binding.cvLinkAccountYahoo.isClickable = false
            binding.llLinkAccountYahoo.visibility = View.INVISIBLE
            binding.pbLinkAccountYahoo.visibility = View.VISIBLE
        } else {
            binding.cvLinkAccountOutlook.isClickable = true
            binding.cvLinkAccountGoogle.isClickable = true
            binding.cvLinkAccountYahoo.isClickable = true
            binding.pbLinkAccountYahoo.visibility = View.INVISIBLE
            binding.llLinkAccountYahoo.visibility = View.VISIBLE
        }
    }

    /**
     * Called by every success path and by skip. It logs, tells the walkthrough the step is done,
     * then destroys the WebView and clears the helper's mPCA. A second call still logs and
     * notifies, but skips the WebView teardown because the reference is already null.
     */
    internal fun onDone() {
        Utils.trackEvent(
            Event(
                "walkthrough_link_account_finished",
                EventType.Impression, EventImportance.Info, EventActivityLevel.Active,
                Placement.WALKTHROUGH_EMAIL_VIEW.location
            )
        )
        // Notification happens before teardown, so the walkthrough hears of completion even if the
        // cleanup below throws.
        notifyOnStepFinished()
        webView?.let {
            it.removeAllViews()
            it.clearHistory()
            it.destroy()
            // Nulling the reference turns later webView?. calls into no-ops instead of touching a
            // destroyed view.
            webView = null
        }
        mAuthHelper?.mPCA = null
    }

    /**
     * Restarts Google sign-in with the cards disabled. requestTime is not updated, so the next
     * google_signin_time counts from the earlier launch.
     */
    override fun onNoGmailDialogDismissed() {
        setGmailLoading(true)
        startGoogleSignForResult.launch(mGoogleSignInClient.signInIntent)
    }

    private fun hideKeyboardFrom(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the keyboard without any extra condition.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onResume() {
        super.onResume()
        // A visible Outlook spinner on resume means the user came back without a callback, so the
        // cards are re-enabled. outlookOauthIsOpened is left unchanged.
        if (binding.pbLinkAccountOutlook.visibility == View.VISIBLE) setOutlookLoading(false)
        // A Yahoo page still open on resume is closed through the close button, which also shows
        // the failure prompt and retry snackbar.
        if (binding.llLinkAccountWvContainer.visibility == View.VISIBLE) binding.ivLinkAccountWvClose.performClick()
        view?.let {
            // The root view must be focusable and focused to receive key events through this
            // listener.
            it.isFocusableInTouchMode = true
            it.requestFocus()
            it.setOnKeyListener { _, keyCode, event ->
                if (event.action === KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back while the sign-in page is showing closes it through the close
                        // button and consumes the key.
                        if (binding.llLinkAccountWvContainer.visibility === View.VISIBLE) {
                            binding.ivLinkAccountWvClose.performClick()
                            return@setOnKeyListener true
                        }
                    }
                }
                // Any other key, or back with no page open, is not consumed, so normal back
                // handling continues.
                false
            }
        }
    }
}
