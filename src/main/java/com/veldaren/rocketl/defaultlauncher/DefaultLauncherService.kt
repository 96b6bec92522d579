/*
 * Polls whether this app is the default home launcher, and shows or removes a persistent
 * notification that asks the user to make it default. startChecking builds a Timer that runs
 * DefaultTimerTask after 5 s and then every 30 s. Each tick calls pushNotification or
 * hideNotification, and lastDefaultStatus carries the previous result from one tick to the next.
 * onDestroy cancels both the task and the timer. Both notification methods use notification id
 * 223, so a hide removes whatever a push posted.
 */
package com.veldaren.rocketl.defaultlauncher

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager

import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.MainLauncher
import com.veldaren.rocketl.base.BaseBoundService
import com.veldaren.rocketl.notifications.NotificationChannels
import com.veldaren.rocketl.util.trackEvent

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import timber.log.Timber

class DefaultLauncherService constructor() : BaseBoundService() {

    private val TAG = DefaultLauncherService::class.java.simpleName

    private var timer: Timer? = null

    private val LOGD = false
    /**
     * DURATION is the repeat period (30 s, or 30000 ms) and DELAY is the wait before the first
     * check (5000 ms).
     */
    private val DURATION = TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS)
    private val DELAY = TimeUnit.MILLISECONDS.convert(5, TimeUnit.SECONDS)
    /**
     * Result of the previous check: null before any check, then true or false. It is written on
     * the timer thread and left unchanged when the current launcher is an accepted one, because
     * the task returns early in that case.
     */
    internal var lastDefaultStatus: Boolean? = null

    /**
     * The task now scheduled on timer, kept so that it can be cancelled along with the timer.
     */
    private var defaultTask : TimerTask? = null

    override fun onCreate() {
        if (LOGD) Timber.d("is Enabled: " + true)
        startChecking()
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // START_STICKY has the system recreate the service after killing it, which runs onCreate
        // again and restarts the checks.
        return START_STICKY
    }

    override fun onDestroy() {
        // Cancelling both means no check runs after the service is gone, and setting timer to null
        // lets a later startChecking begin fresh.
        defaultTask?.cancel()
        timer?.cancel()
        timer = null
        super.onDestroy()
    }


    /**
     * Replaces any running schedule with a new Timer, so repeated calls never leave two timers
     * polling. Checks run 5000, 35000 and 65000 ms after the call, and so on every 30000 ms.
     */
    internal fun startChecking() {
        Timber.d("Scheduling Default Checks every " + DURATION + " ms")
        if (timer != null) {
            timer?.cancel()
            defaultTask?.cancel()
        }

        timer = Timer()
        val task = DefaultTimerTask()
        defaultTask = task

        timer?.schedule(task, DELAY, DURATION)
    }

    internal fun pushNotification() {
        val appName = getString(R.string.app_name)
        val messageDefault = String.format(getString(R.string.default_notification_text), appName)

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(LauncherApp.application)
        // A stored flag switches the title format and the small icon. It is off when the key is
        // absent.
        val isNotificationExperiment = sharedPref.getBoolean("new_default_notification", false)

        var title = getString(R.string.default_notification_title)
        if (isNotificationExperiment) {
            // With the flag on, the title is the "make" string, the app name and the "Default"
            // string, joined by spaces.
            title = String.format(getString(R.string.make) + " %s " + getString(R.string.Default), appName)
        }
        val smallIcon = if(isNotificationExperiment) R.drawable.ic_app_email else R.drawable.ic_stat_warning
        val builder = NotificationCompat.Builder(this, NotificationChannels.DEFAULT_LAUNCHER_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(messageDefault)
                .setStyle(NotificationCompat.BigTextStyle()
                        .bigText(messageDefault)
                        .setBigContentTitle(title))
                .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
                .setColor(applicationContext.resources.getColor(R.color.primary))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setGroup("default_launcher")

        val intent = Intent(applicationContext, MainLauncher::class.java)
        intent.action = "action_set_default_launcher"
        // Opens MainLauncher in a fresh task, with an action it can match to start the set-default
        // flow.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        // Android 12 (S) and later require an explicit mutability flag on PendingIntents, and
        // older versions get 0. FLAG_UPDATE_CURRENT reuses an existing intent with the same
        // request code and refreshes it.
        val mutabilityFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        val pendingIntent = PendingIntent.getActivity(applicationContext, 228, intent, PendingIntent.FLAG_UPDATE_CURRENT or mutabilityFlag)
        builder.setContentIntent(pendingIntent)

        val contentView = RemoteViews(packageName, R.layout.notification_default_button)
        contentView.setTextViewText(R.id.textView_notification_default_btn, title)
        contentView.setTextViewText(R.id.notification_default_body_tv, messageDefault)
        // Body text color follows the night-mode bits: white in night mode, black in day mode or
        // when undefined. Any other value keeps the layout's own color.
        val nightModeFlags = applicationContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        when (nightModeFlags) {
            Configuration.UI_MODE_NIGHT_YES -> contentView.setTextColor(R.id.notification_default_body_tv,
                    applicationContext.resources.getColor(R.color.white))
            Configuration.UI_MODE_NIGHT_NO -> contentView.setTextColor(R.id.notification_default_body_tv,
                    applicationContext.resources.getColor(R.color.black))
            Configuration.UI_MODE_NIGHT_UNDEFINED -> contentView.setTextColor(R.id.notification_default_body_tv,
                    applicationContext.resources.getColor(R.color.black))
        }
        // Tapping the button in the expanded view fires the same intent as tapping the
        // notification itself.
        contentView.setOnClickPendingIntent(R.id.textView_notification_default_btn, pendingIntent)
        builder.setCustomBigContentView(contentView)
        // Replaces the BigTextStyle set above, so the custom expanded view is shown inside the
        // system decoration.
        builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The channel must exist before posting. Creating it again with the same id does not reset
        // the user's settings for it.
        notificationManager.createNotificationChannel(notificationChannel)

        // Build and post errors are printed and dropped, so a failed post also skips the
        // impression event.
        try {
            val notif = builder.build()
            // Posting under the same id each time replaces the earlier notification instead of
            // stacking a new one.
            notificationManager.notify(223, configNotificationFlags(notif))
            trackEvent(Event("default_notification_shown", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, null))
        } catch (ex: Exception) {
            ex.printStackTrace()

        }

    }

    internal fun hideNotification() {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(223)
    }

    /**
     * Ongoing plus NO_CLEAR keeps the user from swiping the notification away. ONLY_ALERT_ONCE
     * stops sound and vibration when the same id is posted again on later ticks.
     */
    private fun configNotificationFlags(notification: Notification): Notification {
        notification.flags = notification.flags or Notification.FLAG_SHOW_LIGHTS or
                Notification.FLAG_ONGOING_EVENT or Notification.FLAG_ONLY_ALERT_ONCE or
                Notification.FLAG_NO_CLEAR
        return notification
    }

    /**
     * Fetched again from NotificationChannels on every read. It is nullable per that call's type.
     */
    internal val notificationChannel: NotificationChannel?
        get() {
            return NotificationChannels.defaultLauncherChannel()
        }

    inner class DefaultTimerTask : TimerTask() {
        override fun run() {
            // Runs on the Timer's thread. Trace: not default and last null gives the "null" event,
            // a push and last=false. The next non-default tick gives the "false" event and a push
            // again. Becoming default hides the notification and sets last=true. The first
            // non-default tick after that does not push but sets last=false, and the tick after
            // that pushes.
            val isDefault = DefaultLauncher.isDefaultLauncher(application)
            if (!isDefault) {
                val defaultLauncherPackageName = DefaultLauncher.getDefaultLauncherPackageName(application)
                if (DefaultLauncher.isAcceptedDefaultLauncher(defaultLauncherPackageName)) {
                    return
                }

                if (lastDefaultStatus == null || lastDefaultStatus == false) {
                    if(lastDefaultStatus == false) {
                        trackEvent(Event("default_status_false", EventType.System, EventImportance.Info, EventActivityLevel.Passive, null))
                    } else {
                        trackEvent(Event("default_status_null", EventType.System, EventImportance.Info, EventActivityLevel.Passive, null))
                    }
                    pushNotification()
                }

            } else {
                hideNotification()
            }

            lastDefaultStatus = isDefault

        }
    }
}
