/*
 * Runs a background loop that every two minutes posts a high-priority reminder to set up an email
 * account, or removes it once setup is recorded or while the walkthrough is unfinished. The init
 * block gets the system NotificationManager and creates the channel before doWork can post
 * anything. sendGoogleOauthNotification and cancelGoogleOauthNotification both use notification ID
 * 246, so each pass either replaces or clears that one notification. Tapping the reminder, or its
 * action button, fires the same PendingIntent from the companion, which opens MainLauncher with
 * the setup extra.
 */
package com.veldaren.rocketl.customcontent.productivity.email.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.preference.PreferenceManager
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zaldario.email.R
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.MainLauncher
import com.veldaren.rocketl.customcontent.productivity.email.repository.InboxRepository
import com.veldaren.rocketl.customcontent.productivity.email.ui.widget.HomesScreenReminderUtils
import com.veldaren.rocketl.notifications.NotificationChannels
import com.veldaren.rocketl.walkthrough.function_walkthrough.FunctionWalkthroughManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class InboxAccountWorker(appContext: Context, workerParameters: WorkerParameters) : CoroutineWorker(appContext, workerParameters) {

    /**
     * Read on every loop pass, so a change to the email_oauth_complete flag made elsewhere takes
     * effect at the next check without restarting the worker.
     */
    val sp: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(LauncherApp.application.applicationContext)
    private val inboxRepository = InboxRepository.getRepository(LauncherApp.application)
    /**
     * Assigned exactly once, in the init block below, which is why a val without an initializer
     * compiles here.
     */
    private val notificationManager: NotificationManager?

    // Every two minutes, reminds the user to set up an email account once the walkthrough is done
    override suspend fun doWork(): Result {
        // The loop suspends in delay on the IO dispatcher, so the first check happens two minutes
        // after start. Result.success() is reached only after repeat has run all Int.MAX_VALUE
        // passes; cancelling the worker ends it through delay instead.
        withContext(Dispatchers.IO) {
            repeat(Int.MAX_VALUE) {
                delay(TimeUnit.MINUTES.toMillis(2))
                // Both conditions must hold to post: setup not complete and walkthrough done. If
                // either fails, the reminder is cancelled, and cancelling an ID with nothing
                // showing does nothing.
                if (!sp.getBoolean("email_oauth_complete", false) && FunctionWalkthroughManager.hasCompletedWalkthrough(LauncherApp.application.applicationContext)) {
                    sendGoogleOauthNotification()
                } else {
                    cancelGoogleOauthNotification()
                }
            }
        }
        return Result.success()
    }

    /**
     * Any exception from the system call is swallowed, so a failed cancel never stops the loop in
     * doWork.
     */
    fun cancelGoogleOauthNotification() {
        try {
            notificationManager?.cancel(246)
        } catch (e: Exception) {

        }
    }

    companion object {
        private val notificationChannel: NotificationChannel
            get() = NotificationChannels.emailImportantNotificationChannel()

        /**
         * Built once, when the companion is first loaded, and reused by every reminder through
         * setAccountIntent.
         */
        val setUpIntent: Intent = Intent(LauncherApp.application, MainLauncher::class.java).apply {
            action = "com.zaldario.email.action.VIEW_INBOX"
            putExtra(HomesScreenReminderUtils.SETUP_EMAIL_ACCOUNT_EXTRA, true)
        }

        /**
         * A getter, so each access calls PendingIntent.getActivity again. The fixed request code
         * 117 with FLAG_UPDATE_CURRENT makes every call match and refresh the same pending intent.
         * Android 12 (S) and later require an explicit mutability flag, here FLAG_MUTABLE.
         */
        val setAccountIntent: PendingIntent
            get() {
                return PendingIntent.getActivity(LauncherApp.application, 117, setUpIntent,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        else PendingIntent.FLAG_UPDATE_CURRENT)
            }
    }

    init {
        val manager = LauncherApp.application.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager = manager
        manager.createNotificationChannel(notificationChannel)
    }

    private fun sendGoogleOauthNotification() {
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(LauncherApp.application, NotificationChannels.IMPORTANT_EMAIL_ID)
                .setSmallIcon(R.drawable.ic_stat_email_notification).setWhen(System.currentTimeMillis())
                .setContentTitle(LauncherApp.application.getString(R.string.account_need_with_colon))
                .setContentText(LauncherApp.application.getString(R.string.click_to_setup_your_email_account))
                .setContentIntent(setAccountIntent).setColor(ContextCompat.getColor(LauncherApp.application, R.color.primary))
                .setLargeIcon(ContextCompat.getDrawable(LauncherApp.application, R.drawable.ic_app_email)
                        ?.toBitmap((64 * LauncherApp.application.resources.displayMetrics.density).toInt(),
                                (64 * LauncherApp.application.resources.displayMetrics.density).toInt())).setPriority(NotificationCompat.PRIORITY_MAX)
                .addAction(0, LauncherApp.application.getString(R.string.setup_your_email_account), setAccountIntent)
                .setGroup("oauth")

        val styleBuilder = NotificationCompat.InboxStyle(builder)
        styleBuilder.setBigContentTitle(LauncherApp.application.getString(R.string.setup_your_email_account))
        // InboxStyle.build() builds through the wrapped builder, so the big title is applied.
        // Defaults and flags are then ORed onto the built object, and FLAG_AUTO_CANCEL removes the
        // notification when tapped.
        val notification = styleBuilder.build()!!
        notification.defaults = notification.defaults or Notification.DEFAULT_LIGHTS or Notification.DEFAULT_SOUND
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        notification.defaults = notification.defaults or Notification.DEFAULT_VIBRATE
        notificationManager?.notify(246, notification)
    }

}
