/*
 * Builds the Android notification channels the app posts to: each factory method returns a new
 * NotificationChannel with a fixed id, a user-visible name, an importance level and light,
 * vibration, badge and description settings. The object only constructs channels; they take effect
 * once a caller passes them to NotificationManager.createNotificationChannel, which needs API 26
 * or higher. Ids are computed once, when the object is first touched, so LauncherApp.application
 * must already be available by then. The system keeps a channel's importance, lights and vibration
 * as first created, so changing those here has no effect on a device that already has the channel
 * unless its id changes too.
 */
package com.veldaren.rocketl.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import com.zaldario.email.R
import com.veldaren.rocketl.LauncherApp

/**
 * Most ids follow packageName + ".Notification." + suffix, because Notification's simple class
 * name is "Notification"; for a package "a.b" the incoming-email id is
 * "a.b.Notification.IncomingEmail". DEFAULT_LAUNCHER_ID alone leaves out the package name and is
 * always "Function.Notification.Default". The id is what links a posted notification to its
 * channel, so renaming a suffix creates a separate channel rather than altering the existing one.
 */
object NotificationChannels {

    //Channel id for launcher services notifications
    private val LAUNCHER_SERVICES_ID = LauncherApp.application.packageName + "." + Notification::class.java.simpleName + ".LauncherServices"

    //Channel id for search notifications
    val SEARCH_NOTIFICATION_ID = LauncherApp.application.packageName + "." + Notification::class.java.simpleName + ".SearchNotification"

    //Channel id for notification when receiving an email
    val INCOMING_EMAIL_ID = LauncherApp.application.packageName + "." + Notification::class.java.simpleName + ".IncomingEmail"
    //Channel id for notification when important email
    val IMPORTANT_EMAIL_ID = LauncherApp.application.packageName + "." + Notification::class.java.simpleName + ".ImportantEmail"
    //Channel id for tips and advice notification
    val DEFAULT_LAUNCHER_ID = "Function." + Notification::class.java.simpleName + ".Default"

    //Channel id for incoming message notification
    private val INCOMING_MESSAGE_ID = LauncherApp.application.packageName + "." + Notification::class.java.simpleName + ".IncomingMessage"

    //Channel id for reminders notifications
    private val TASK_REMINDER_ID = LauncherApp.application.packageName + "." + Notification::class.java.simpleName + ".TaskReminders"
    //Channel id for reminders notifications
    val RECURRENT_REMINDER_ID = LauncherApp.application.packageName + "." + Notification::class.java.simpleName + ".RecurrentReminders"

    //Channel id for quick settings notifications
    private val QUICK_SETTINGS_ID = LauncherApp.application.packageName + "." + Notification::class.java.simpleName + ".QuickSettings"
    //Channel id for weather alert notifications
    private val WEATHER_ALERTS_ID = LauncherApp.application.packageName + "." + Notification::class.java.simpleName + ".WeatherAlerts"
    //Channel id for Firebase updates notifications
    val FIREBASE_ID = LauncherApp.application.packageName + "." + Notification::class.java.simpleName + ".Firebase"

    //Channel id for Response Reminder notification
    val RESPONSE_REMINDER_ID = LauncherApp.application.packageName + "." + Notification::class.java.simpleName + ".ResponseReminder"


    //Channel id for expiring offers
    private val COUPON_EXPIRATION_REMINDER_ID = LauncherApp.application.packageName + "." + Notification::class.java.simpleName + ".CouponExpirationReminder"
    //Channel id for nearby offers
    private val NEW_COUPON_ID = LauncherApp.application.packageName + "." + Notification::class.java.simpleName + ".NewCoupon"
    //Channel id for Shield private mask change
    private val SHIELD_MASKED_ID = LauncherApp.application.packageName + "." + Notification::class.java.simpleName + ".ShieldPrivateMask"

    private val DEBUG_ID = LauncherApp.application.packageName + "." + Notification::class.java.simpleName + ".Debug"


    /**
     * IMPORTANCE_NONE means notifications posted to this channel are not shown to the user; no
     * description, lights or vibration are set.
     */
    fun launcherServicesChannel(): NotificationChannel {
        return NotificationChannel(LAUNCHER_SERVICES_ID, "Launcher Services", NotificationManager.IMPORTANCE_NONE)
    }

    /**
     * High importance with lights and vibration turned off and the launcher badge turned on.
     */
    fun searchNotificationChannel(): NotificationChannel {
        val searchNotificationChannel = NotificationChannel(SEARCH_NOTIFICATION_ID, "Quick Search Bar", NotificationManager.IMPORTANCE_HIGH)

        searchNotificationChannel.description = "Provides easy and quick access to search the web from your notification drawer"
        searchNotificationChannel.enableLights(false)
        searchNotificationChannel.enableVibration(false)
        searchNotificationChannel.setShowBadge(true)
        return searchNotificationChannel

    }

    /**
     * The incoming and important email channels use identical settings (high importance, lights,
     * vibration, badge) and differ only in id, name and description, so each can be turned off by
     * the user independently of the other.
     */
    fun incomingEmailChannel(): NotificationChannel {
        val incomingEmailsFilterChannel = NotificationChannel(INCOMING_EMAIL_ID, "Incoming Emails", NotificationManager.IMPORTANCE_HIGH)
        incomingEmailsFilterChannel.description = "Receive notifications when you receive a new e-mail"
        incomingEmailsFilterChannel.enableLights(true)
        incomingEmailsFilterChannel.enableVibration(true)
        incomingEmailsFilterChannel.setShowBadge(true)
        return incomingEmailsFilterChannel
    }

    fun emailImportantNotificationChannel(): NotificationChannel {
        val importantChannel = NotificationChannel(IMPORTANT_EMAIL_ID, "Important Message", NotificationManager.IMPORTANCE_HIGH)
        importantChannel.description = "Receive notifications when you receive a important message"
        importantChannel.enableLights(true)
        importantChannel.enableVibration(true)
        importantChannel.setShowBadge(true)
        return importantChannel
    }

    /**
     * Same settings as the email channels except that lights are off, which leaves vibration as
     * the only physical alert.
     */
    fun responseReminderChannel(): NotificationChannel {
        val responseReminderChannel = NotificationChannel(RESPONSE_REMINDER_ID, "Response Reminder", NotificationManager.IMPORTANCE_HIGH)
        responseReminderChannel.description = "Receive notifications to remind you to respond to your important emails"
        responseReminderChannel.enableLights(false)
        responseReminderChannel.enableVibration(true)
        responseReminderChannel.setShowBadge(true)
        return responseReminderChannel
    }

    fun defaultLauncherChannel(): NotificationChannel {
        // The app name is read from resources on every call, so the name and description follow
        // the locale active when the channel is built; a channel already on the device keeps its
        // old name until it is built and registered again.
        val appName = LauncherApp.application.getString(R.string.app_name)
        val defaultLauncherChannel = NotificationChannel(DEFAULT_LAUNCHER_ID, "$appName Tips", NotificationManager.IMPORTANCE_HIGH)
        defaultLauncherChannel.description = "Receive advice on how to improve your experience with $appName"
        defaultLauncherChannel.enableLights(true)
        defaultLauncherChannel.enableVibration(true)
        defaultLauncherChannel.setShowBadge(true)
        return defaultLauncherChannel
    }

    /**
     * Same pattern as defaultLauncherChannel: the name and description embed the current app_name,
     * with high importance, lights, vibration and badge.
     */
    fun firebaseChannel(): NotificationChannel {
        val appName = LauncherApp.application.getString(R.string.app_name)
        val firebaseChannel = NotificationChannel(FIREBASE_ID, "$appName Updates", NotificationManager.IMPORTANCE_HIGH)
        firebaseChannel.description = "Receive updates from $appName"
        firebaseChannel.enableLights(true)
        firebaseChannel.enableVibration(true)
        firebaseChannel.setShowBadge(true)
        return firebaseChannel
    }

    /**
     * Unlike the other high-importance channels, setShowBadge is not called here, so badge display
     * keeps the NotificationChannel default.
     */
    fun recurrentRemindersChannel(): NotificationChannel {
        val recurrentChannel = NotificationChannel(RECURRENT_REMINDER_ID, "Reminders", NotificationManager.IMPORTANCE_HIGH)
        recurrentChannel.enableLights(true)
        recurrentChannel.enableVibration(true)
        recurrentChannel.description = "Receive notifications for reminders"
        return recurrentChannel
    }
}
