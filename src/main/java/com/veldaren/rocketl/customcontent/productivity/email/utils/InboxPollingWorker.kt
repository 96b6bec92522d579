/*
 * Polls an inbox label once a minute inside a WorkManager coroutine worker. When the head of the
 * unread list changes, it posts notifications, raises the settings email counter, may store a
 * home-screen preview and broadcasts a refresh. lastEmailId carries the head id from one pass to
 * the next, so an unchanged head is announced only once.
 */
package com.veldaren.rocketl.customcontent.productivity.email.utils

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.veldaren.rocketl.LauncherAppState
import com.veldaren.rocketl.customcontent.productivity.email.repository.InboxRepository
import com.veldaren.rocketl.settings.SettingsItemPresenter
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class InboxPollingWorker(private val appContext: Context, private val workerParameters: WorkerParameters) : CoroutineWorker(appContext, workerParameters) {

    private var lastEmailId: String? = null

    /**
     * Both input keys must be set; if either is missing, the worker reports success at once
     * without polling. Otherwise it returns only when the loop ends or the coroutine is cancelled
     * during a delay.
     */
    override suspend fun doWork(): Result {
        var email = workerParameters.inputData.getString("email_address")
        var labelId = workerParameters.inputData.getString("label_id")
        if (email != null && labelId != null) {
            beginPolling(email, labelId)
        }
        return Result.success()
    }

    private suspend fun beginPolling(email: String, labelId: String) = withContext(Dispatchers.IO) {
        val notificationManager = NewInboxNotificationManager()
        val repository = InboxRepository.getRepository(appContext as Application)
        val account = repository.getEmailAccount(email)

        val interval = TimeUnit.MINUTES.toMillis(1)

        // Each pass waits 60,000 ms before checking, so the first query happens one minute after
        // the worker starts.
        for (i in 0 until Int.MAX_VALUE) {
            delay(interval)
            val unreadMessages = repository.hasNewEmails(account, labelId!!)
            if (unreadMessages != null && unreadMessages[0].emailId != lastEmailId){
                notificationManager.notifyNewMessages(unreadMessages)
                val settingsPresenter = SettingsItemPresenter.getInstance(appContext)
                // The counter grows by one per changed head, however many messages the list holds.
                settingsPresenter.emailOverLaynumber = settingsPresenter.emailOverLaynumber + 1

                if (LauncherAppState.getInstance().experimentManager.isEmailHomeScreenNotificationEnabled()){
                    PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                        .putString("homescreen_email_notification_title", unreadMessages[0].from)
                        .putString("homescreen_email_notification_msg", unreadMessages[0].subject)
                        .apply()
                }
                var refresh = Intent("action_refresh_inbox")
                appContext.sendBroadcast(refresh)
                // The head id is recorded only after the notify, preference and broadcast steps
                // above. A head that is still the same on the next pass is then skipped.
                lastEmailId = unreadMessages[0].emailId
            }
        }
    }
}
