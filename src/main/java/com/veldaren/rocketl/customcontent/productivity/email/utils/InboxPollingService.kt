/*
 * Runs a background loop that checks each connected email account for an unread latest message,
 * raises a notification for it, and keeps each account's push subscription renewed. onCreate
 * starts one coroutine on the IO dispatcher under pollingJob, and onDestroy cancels that job,
 * which ends the loop at its next suspension point. Each pass waits for delay, then for every
 * account calls subscribePubSub. That call may change delay through setMinDelay, and it renews the
 * subscription when its stored timestamp is over 24 hours old or on the first pass.
 */
package com.veldaren.rocketl.customcontent.productivity.email.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent

import androidx.preference.PreferenceManager

import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.LauncherAppState
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.base.BaseBoundService
import com.veldaren.rocketl.customcontent.productivity.email.repository.InboxRepository
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.settings.SettingsItemPresenter
import com.veldaren.rocketl.walkthrough.function_walkthrough.FunctionWalkthroughManager

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import timber.log.Timber

class InboxPollingService() : BaseBoundService() {
    lateinit var inboxNotificationManager: InboxNotificationManager
    /**
     * Starts at 5 minutes (300000 ms). The first wait may be 5 seconds instead, and after that
     * subscribePubSub sets it to 5 or 1 minutes depending on account type.
     */
    private var delay = TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES)
    val inboxRepository = InboxRepository.getRepository(LauncherApp.application)
    /**
     * True only for the first pass, so every account renews its subscription once per service
     * start, whatever its stored timestamp says.
     */
    private var firstRun = true
    private val pollingJob = Job()

    override fun onDestroy() {
        pollingJob.cancel()
        super.onDestroy()
    }

    override fun onCreate() {
        super.onCreate()
        CoroutineScope(pollingJob + Dispatchers.IO).launch {
            if (FunctionWalkthroughManager.hasCompletedWalkthrough(applicationContext)) {
                // Only the first wait is shortened to 5000 ms, because the first subscribePubSub
                // call replaces it with minutes. With no accounts nothing resets it, so passes
                // keep running every 5 seconds.
                delay = TimeUnit.MILLISECONDS.convert(5, TimeUnit.SECONDS)
            }
            repeat(Int.MAX_VALUE) {
                // Fetched each pass before use, so the lateinit field is always set by the time
                // the callback below reads it.
                inboxNotificationManager = InboxNotificationManager.getInstance()
                delay(delay)
                val emailaccounts = inboxRepository.getEmailAccounts()
                emailaccounts.forEach {
                    subscribePubSub(it)
                    // The lookup completes asynchronously, so the callback may run after the loop
                    // has moved on. A failure is swallowed by exceptionally, and that account just
                    // gets no notification this pass.
                    inboxRepository.getLastInboxEmail(it).thenAccept { email: Email ->
                        val emailDetailInfo = inboxRepository.getEmailDetailInfo(email.emailId)
                        // A null detail is not treated as unread, so only a detail explicitly
                        // marked unread triggers the notification.
                        if (emailDetailInfo?.read == false) {
                            inboxNotificationManager.notifyNewMessages(
                                email,
                                Placement.POLLING_SERVICE,
                                it
                            )
                            // Bumps the stored overlay counter by one for each notification
                            // raised.
                            SettingsItemPresenter.getInstance(applicationContext).apply {
                                setEmailOverLaynumber(getEmailOverLaynumber() + 1)
                            }


                            if (LauncherAppState.getInstance().experimentManager.isEmailHomeScreenNotificationEnabled()) {
                                // Stores sender and subject under fixed keys, so a newer message
                                // overwrites the previous pair.
                                PreferenceManager.getDefaultSharedPreferences(applicationContext)
                                    .edit()
                                    .putString(
                                        "homescreen_email_notification_title",
                                        email.from
                                    )
                                    .putString(
                                        "homescreen_email_notification_msg",
                                        email.subject
                                    )
                                    .apply()
                            }
                        }
                    }.exceptionally { null }
                }
                firstRun = false
            }
        }
    }

    /**
     * Sets the polling interval and renews the push subscription for one account. Gmail and
     * Outlook set 5 minutes. Every other type takes the Yahoo branch, with 1 minute and the Yahoo
     * timestamp. Each branch writes the key that wasLastSubMoreThanNHoursAgo reads for that type,
     * and writes it before the watch call starts.
     */
    private suspend fun subscribePubSub(emailAccount: EmailAccount) {
        when (emailAccount.type) {
            AccountType.GMAIL -> {
                setMinDelay(5)
                if (InboxUtils.wasLastSubMoreThanNHoursAgo(
                        24,
                        AccountType.GMAIL
                    ) || firstRun
                ) {
                    PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                        .putLong(
                            "last_pubsub_time",
                            Date().time
                        ).apply()

                    inboxRepository.startGMailWatch(emailAccount)
                }
            }
            AccountType.OUTLOOK -> {
                setMinDelay(5)
                if (InboxUtils.wasLastSubMoreThanNHoursAgo(
                        24,
                        AccountType.OUTLOOK
                    ) || firstRun
                ) {
                    PreferenceManager.getDefaultSharedPreferences(
                        applicationContext
                    ).edit().putLong(
                        "last_outlook_sub_time",
                        Date().time
                    ).apply()
                    Timber.d("sam outlook sub Service")
                    inboxRepository.startOutlookWatch(emailAccount)

                }
            }
            else -> {
                // Because setMinDelay never leaves 1 minute, one such account pins all later
                // passes at 1 minute. For accounts [GMAIL, YAHOO], the delay goes to 5 then to 1,
                // and later Gmail calls no longer raise it.
                setMinDelay(1)
                if (InboxUtils.wasLastSubMoreThanNHoursAgo(
                        24,
                        AccountType.YAHOO
                    ) || firstRun
                ) {
                    PreferenceManager.getDefaultSharedPreferences(
                        applicationContext
                    ).edit().putLong(
                        "last_yahoo_sub_time",
                        Date().time
                    ).apply()
                    inboxRepository.startYahooWatch(emailAccount)
                }
            }
        }
    }

    // Once the delay is one minute it stays there; otherwise it takes the given number of minutes.
    private fun setMinDelay(minutes: Long) {
        if (delay != TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES)) {
            delay = TimeUnit.MILLISECONDS.convert(minutes, TimeUnit.MINUTES)
        }
    }

    companion object {
        @JvmStatic
        fun getIntent(): Intent {
            return Intent(LauncherApp.application, InboxPollingService::class.java)
        }

        /**
         * Returns false when the ActivityManager is unavailable or no running service's class name
         * matches this class.
         */
        fun isPolling(context: Context): Boolean {
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?)?.let { activityManager ->
                for (runningServiceInfo in activityManager.getRunningServices(Int.MAX_VALUE)) {
                    if (InboxPollingService::class.java.name == runningServiceInfo.service.className) {
                        return true
                    }
                }
            }
            return false
        }
    }
}
