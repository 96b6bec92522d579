/*
 * A debug screen whose buttons and embedded WebView start manual checks of mail, calendar and
 * restart paths. Outlook checks get an AuthenticationHelper from a future and keep it in
 * mAuthHelper, which onOutlookSignInSuccess later reads to build Graph requests and log their
 * results. The WebView waits for a redirect URL, takes its code parameter, and chains LiveData
 * lookups of a Yahoo user and then of an email account. The Gmail watch call runs on the IO
 * dispatcher. The restart button schedules MyJobSchedulerService through a static intent and then
 * ends the process, so the job reopens the launcher.
 */
package com.veldaren.rocketl.customcontent.productivity.providers

import android.app.ActivityManager
import com.veldaren.rocketl.util.Hosts
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.work.Configuration
import com.google.api.services.gmail.model.WatchRequest
import com.microsoft.graph.requests.GraphServiceClient
import com.microsoft.identity.client.IAuthenticationResult
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.MainLauncher
import com.veldaren.rocketl.customcontent.productivity.base.BaseActivity
import com.veldaren.rocketl.customcontent.productivity.email.api.GmailService
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.repository.InboxRepository
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.InboxViewModel
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.AuthenticationHelper
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.GraphHelper
import com.veldaren.rocketl.customcontent.productivity.providers.outlook.OnOutlookAuthenticationHelperListener
import com.veldaren.rocketl.databinding.ActivityDebugBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.Request
import timber.log.Timber
import java.time.format.DateTimeFormatter
import kotlin.coroutines.CoroutineContext

/**
 * Implements OnOutlookAuthenticationHelperListener so that addAccount can call back into
 * onOutlookSignInSuccess or onOutlookSignInFailure, and implements CoroutineScope with a context
 * built on the Main dispatcher.
 */
class DebugActivity: BaseActivity(), OnOutlookAuthenticationHelperListener, CoroutineScope {
    private val inboxRepository: InboxRepository = InboxRepository.getRepository(LauncherApp.application)
    private val viewModel: InboxViewModel by viewModels()
    lateinit var binding: ActivityDebugBinding
    /**
     * Assigned inside the AuthenticationHelper future callbacks; onOutlookSignInSuccess does
     * nothing while it is null.
     */
    private var mAuthHelper: AuthenticationHelper? = null
    /**
     * Filled only at the end of the Yahoo redirect chain, when the account LiveData emits.
     */
    private var emailAccount: EmailAccount? = null

    private var mJob: Job = Job()
    /**
     * The getter builds a new context on each access but always reuses the same mJob, so every
     * coroutine launched through this scope shares one parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + mJob

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDebugBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.bOutlookTest.setOnClickListener {
            // The returned future is nullable, so the safe-call chain skips sign-in entirely when
            // no future is given.
            val authFuture = AuthenticationHelper.getInstance(this)
            authFuture?.thenAccept { authHelper ->
                mAuthHelper = authHelper
                // The assignment above must come before addAccount, because the success callback
                // reads mAuthHelper to build its Graph helper.
                mAuthHelper?.addAccount(this, this)
            }?.exceptionally { throwable ->
                Timber.e(throwable, "MS: Error creating auth helper")
                // Returning null from exceptionally completes the derived future without a value
                // after the error is logged.
                null
            }
        }

        binding.wvTest.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // onPageStarted fires for every navigation, so only pages beginning with the
                // redirect prefix start the code exchange and other pages load as usual.
                if (url?.startsWith("https://launcher.example/") == true) {//detect when we reach the redirect URL
                    // Hides the WebView once the redirect is reached, so the redirect page itself
                    // is never shown.
                    binding.wvTest.visibility = View.GONE

                    // substringBefore('?') drops the query, so the authorization code never
                    // reaches the log; a URL ending in "/cb?code=abc" logs as ending in "/cb".
                    Timber.d("yahoo:: url: ${binding.wvTest.url?.substringBefore('?')}")
                    // getQueryParameter reads only the code parameter, so code is null when the
                    // redirect carries none, and no user fetch is made then.
                    val code = binding.wvTest.url?.let { Uri.parse(it).getQueryParameter("code") }
                    // Logs only whether a code exists, not its value.
                    Timber.d("yahoo:: code received: ${!code.isNullOrEmpty()}")
                    if (code.isNullOrEmpty()) return
                    // The authorization code is passed as the uri argument of getYahooUser.
                    val yahooData = viewModel.getYahooUser(uri = code)
                    // Observing with the activity as lifecycle owner stops the callbacks once the
                    // activity is destroyed.
                    yahooData.observe(this@DebugActivity) { result ->
                        when (result) {
                            is InboxResult.Success -> {
                                Timber.d("yahoo:: fetched user ${result.data?.email}")
                                result.data?.let {
                                    val yahooEmail = it.email
                                    yahooEmail?.let {
                                        // The account lookup runs only when both the fetched user
                                        // and its email are non-null.
                                        val emailAccountData = viewModel.getEmailAccount(it)
                                        emailAccountData.observe(this@DebugActivity) { emailAccount ->
                                            this@DebugActivity.emailAccount = emailAccount
                                            binding.bYahooFolderTest.visibility = View.VISIBLE
                                        }
                                    }
                                }
                            }
                            is InboxResult.ServerError -> {
                                // Error results are only logged; the folder button stays hidden in
                                // all three error cases.
                                Timber.d("yahoo:: server error - ${result.message}")
                            }
                            is InboxResult.ClientError -> {
                                Timber.d("yahoo:: client error - ${result.message}")
                            }
                            is InboxResult.NetworkError -> {
                                Timber.d("yahoo:: network error - ${result.message}")
                            }
                        }
                    }
                }
            }
        }

        binding.bYahooTest.setOnClickListener {
        }

        binding.bRestartTest.setOnClickListener {
            restartByJobScheduler()
        }

        binding.bMemoryTest.setOnClickListener {
            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.getMemoryInfo(ActivityManager.MemoryInfo())
            // The pid array holds one entry, so index 0, when present, is this process's memory
            // info.
            val processMemoryInfo = activityManager.getProcessMemoryInfo(intArrayOf(Process.myPid()))
            if (processMemoryInfo.isNotEmpty()) {
                processMemoryInfo[0].totalPss
            }
        }

        binding.ivActivityDebugBack.setOnClickListener {
            finish()
        }

        binding.bGmailWatchTest.setOnClickListener {
            testWatch()
        }

        binding.bOutlookCurrentDayEventsTest.setOnClickListener {
            testOutlookEventsFetch()
        }
    }

    /**
     * Gets the helper the same way as the sign-in button but skips addAccount, then reads the
     * first calendar page. It keeps events whose start dateTime string contains a fixed day
     * substring, so the match is textual and ignores the time of day.
     */
    private fun testOutlookEventsFetch() {
        val authFuture = AuthenticationHelper.getInstance(this)
        authFuture?.thenAccept { authHelper ->
            mAuthHelper = authHelper
            mAuthHelper?.let {
                val graphHelper = GraphHelper.getInstance(it)
                val calendarAsync = graphHelper.calendarAsync
                calendarAsync.thenAccept { eventPage ->
                    Timber.d("CALTEST GOT CALENDAR")
                    // Only currentPage is read; further pages are not followed.
                    val eventList = eventPage?.currentPage
                    Timber.d("CALTEST0 ${eventList?.size}")

                    eventList?.filter { event ->
                        Timber.d("CALTEST FILTERING ${event.start?.dateTime}")
                        event.start?.dateTime?.contains("2023-03-08") == true
                    }?.forEach {
                        Timber.d("CALTEST EVENT: Organizer ${it.organizer?.emailAddress?.name}, Start ${it.start?.dateTime}, Location ${it.location?.displayName}")
                    }
                }
            }
        }
    }

    /**
     * The service is built on the calling thread, but the blocking execute call runs on IO inside
     * lifecycleScope, so it is cancelled when the activity is destroyed.
     */
    private fun testWatch() {
        val gmailService = GmailService.getGmailService(GmailService.getGmailCredentials())
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val watchRequest = WatchRequest().apply {
                    topicName = "projects/<PROJECT_ID>/topics/EmailHome"
                    // The INBOX label limits watch notifications to inbox changes.
                    labelIds = listOf("INBOX")
                }
                // In the Gmail API, "me" stands for the authenticated user.
                val response = gmailService.users().watch("me", watchRequest).execute()
                Timber.d("Watch:: historyId = ${response.historyId}")
                Timber.d("Watch:: expiration = ${response.expiration}")
            } catch (e: Exception) {
                // Every exception is caught here and logged by message only.
                Timber.d("Watch:: there was an error ${e.message}")
            }
        }
    }

    /**
     * The authenticationResult parameter is not read; the user fetch and the message requests use
     * mAuthHelper as their authentication provider.
     */
    override fun onOutlookSignInSuccess(authenticationResult: IAuthenticationResult) {
        mAuthHelper?.let {
            val instance = GraphHelper.getInstance(it)
            val userAsync = instance.userAsync
            userAsync.thenAccept { user ->
                Timber.d("Microsoft: fetched user with displayName: ${user.displayName}")
                Timber.d("Microsoft: fetched user with mail: ${user.mail}")
                Timber.d("Microsoft: fetched user with photo: ${user.photo?.id}")


                val graphClient: GraphServiceClient<Request> =
                    GraphServiceClient.builder().authenticationProvider(it).buildClient()
                .also { it.serviceRoot = Hosts.resolve(it.serviceRoot) }

                val sortedMessageRequest = graphClient.me()
                    .messages()
                    .buildRequest()
                    ?.select("internetMessageId, sender, bodyPreview, body, subject, isRead, receivedDateTime, attachments")
                    ?.orderBy("receivedDateTime desc")

                Timber.d("Microsoft: first page requestUrl - ${sortedMessageRequest?.requestUrl}")

                // nextPage is non-null only when more results exist, and only its request URL is
                // logged.
                sortedMessageRequest?.async?.thenAccept {
                    val nextPage = it.nextPage
                    Timber.d("Microsoft: next page requestUrl - ${nextPage?.requestUrl}")
                }

                val messageRequest = graphClient.me()
                    .messages()
                    .buildRequest()
                    ?.select("internetMessageId, sender, bodyPreview, body, subject, isRead, receivedDateTime, attachments")
                    ?.orderBy("receivedDateTime desc")
                    ?.top(10)
                    ?.skip(10)

                Timber.d("Microsoft: first page requestUrl - ${messageRequest?.requestUrl}")


                // emailsAsync comes from GraphHelper, not from the requests built above. Each
                // message is logged with its date formatted as month/day/four-digit year.
                instance.emailsAsync?.thenAccept { messageCollectionPage ->
                    Timber.d("Microsoft: fetched number of emails: ${messageCollectionPage.currentPage.size}")
                    Timber.d("Microsoft: next page requestUrl - ${messageCollectionPage.nextPage?.requestUrl}")
                    for (email in messageCollectionPage.currentPage) {
                        val sender = email.sender?.emailAddress?.address
                        val subject = email.subject
                        val receivedDate = email.receivedDateTime

                        Timber.d("Microsoft: subject - $subject   sender - $sender   date - ${receivedDate?.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))}")
                    }
                }

            }
        }
    }

    override fun onOutlookSignInFailure(exception: Throwable?) {
        // A failed sign-in is only logged, and mAuthHelper keeps whatever value it had.
        Timber.d("There was an error signing into Outlook: ${exception?.message}")
    }

    // Schedules the launcher to start again shortly, then kills the current process.
    fun restartByJobScheduler() {
        // The intent is kept in the companion before the process exits.
        MyJobSchedulerService.setMainIntent(Intent(this, MainLauncher::class.java))
        // Job id 0 is fixed, so scheduling again replaces any pending job with the same id.
        val builder = JobInfo.Builder(0, ComponentName(this, MyJobSchedulerService::class.java))
        // The job may start no sooner than 1000 ms and must run by 2000 ms after scheduling.
        builder.setMinimumLatency(1000)
        builder.setOverrideDeadline(2000)
        val jobScheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        jobScheduler.schedule(builder.build())
        // The process ends right after scheduling; the pending job is held by the system
        // JobScheduler and runs after that.
        System.exit(0)
    }

    class MyJobSchedulerService: JobService() {
        init {
            Configuration.Builder().setJobSchedulerJobIdRange(0, 1000)
        }
        companion object {
            /**
             * Static state that lasts only as long as the process.
             */
            private var mIntent: Intent? = null

            fun setMainIntent(intent: Intent?) {
                mIntent = intent
            }
        }

        override fun onStartJob(params: JobParameters): Boolean {
            // In a freshly started process mIntent is null, so the fallback builds the same
            // MainLauncher intent.
            val intent = mIntent ?: Intent(this, MainLauncher::class.java)
            // Copies the intent so the stored one is unchanged, and adds FLAG_ACTIVITY_NEW_TASK
            // because the activity is started from a service context.
            startActivity(Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            // The work finishes synchronously, so jobFinished asks for no reschedule and
            // onStartJob returns false, meaning no work is still pending.
            jobFinished(params, false)
            return false
        }

        override fun onStopJob(params: JobParameters): Boolean {
            // Returning false means a stopped job is not rescheduled.
            return false
        }
    }
}
