/*
 * Builds and posts new-email notifications using one NotificationCompat.Builder that every
 * notification from an instance reuses. notifyNewMessages turns each email into a notification
 * through getEmailNotification and posts it under an id read from shared preferences, which is
 * saved back afterwards. It then may post a group summary and logs a tracking event. Because the
 * builder is shared, each build resets the group fields it needs.
 */
package com.veldaren.rocketl.customcontent.productivity.email.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.preference.PreferenceManager
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.MainLauncher
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.notifications.NotificationChannels
import com.veldaren.rocketl.util.Utils

class NewInboxNotificationManager {
    private val notificationManager =
        LauncherApp.application.applicationContext
            .getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager

    private var emailChannel: NotificationChannel? = null
    private var lastEmailId: String? = null

    private var notificationBuilder: NotificationCompat.Builder

    /**
     * On Android O and later, the channel is registered before any notification is built. On every
     * version, the builder is bound to the INCOMING_EMAIL_ID channel.
     */
    init {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            emailChannel = getNotificationChannel()
            notificationManager.createNotificationChannel(emailChannel!!)
        }
        notificationBuilder = NotificationCompat.Builder(
            LauncherApp.application.applicationContext,
            NotificationChannels.INCOMING_EMAIL_ID
        )
    }

    fun notifyNewMessages(emails: List<Email>){
        val preferences = PreferenceManager.getDefaultSharedPreferences(LauncherApp.application.applicationContext)
        var grouped = false
        // A missing preference reads as 0, so notifications are grouped unless the style value is
        // set to something else.
        if (preferences.getInt("email_polling_notification_style_test", 0) == 0) {
            grouped = true
        }
        if (notificationManager != null){
            // Ids continue from the stored value, or from 2450 if none is stored, and advance only
            // when a notification is actually posted. Example: a stored 2450 and three emails with
            // distinct ids post 2450, 2451 and 2452, then save 2453.
            var id = preferences.getInt("notification_id", 2450)
            for (message in emails) {
                getEmailNotification(id, message, grouped)?.let {notification ->
                    notificationManager.notify(id, notification)
                    id += 1
                }
            }
            preferences.edit().putInt("notification_id", id).apply()
            if (grouped) {
                val notification = getSummaryNotification()
                // The summary always reuses id 245, so each grouped call replaces the previous
                // summary instead of adding a new one.
                notificationManager.notify(245, notification)
            }

            // The event is logged on every call, even when every email was skipped.
            Utils.trackEvent(Event(
                "email_notification_sent",
                EventType.Push,
                EventImportance.Info,
                EventActivityLevel.Passive,
                null
            ))
        }
    }

    /**
     * An email is skipped when its id equals the id of the email this instance built just before
     * it. In that case null is returned, and the caller neither posts it nor advances the id.
     */
    private fun getEmailNotification(id: Int, email: Email, grouped: Boolean): Notification? {
        val appContext = LauncherApp.application.applicationContext
        val density = appContext.resources.displayMetrics.density

        //check if notification has already been sent for this email id
        if (email.emailId != lastEmailId) {
            lastEmailId = email.emailId

            with(notificationBuilder) {
                setSmallIcon(R.drawable.ic_stat_email_notification)
                setWhen(email.timestamp ?: System.currentTimeMillis())
                setContentIntent(getPendingIntent(id, email.emailId))
                setContentTitle(email.from)
                setContentText(email.subject)
                setPriority(NotificationCompat.PRIORITY_MAX)
                setColor(ContextCompat.getColor(appContext, R.color.primary))
                // Clears group state that a previous summary left on the shared builder before
                // this email's notification is built.
                setGroup(null)
                setGroupSummary(false)
                setStyle(NotificationCompat.InboxStyle().also {
                    it.addLine(email.subject)
                    it.setBigContentTitle(email.from)
                    it.setSummaryText(appContext.getString(R.string.new_message))})
                val drawable = ContextCompat.getDrawable(appContext, R.drawable.ic_app_email)
                // This is 64 dp in pixels; for example, a density of 2.0 gives a 128×128 bitmap.
                val largeIconSize = (64 * density).toInt()
                val bitmap = drawable?.toBitmap(largeIconSize, largeIconSize)
                setLargeIcon(bitmap)
            }
            if (grouped) {
                notificationBuilder.setGroup("com.zaldario.email.email_notification_group")
            }
            // Defaults and flags are changed on the built Notification, so they apply only to this
            // one and not to the builder.
            val notification = notificationBuilder.build()
            //play sound/vibrate
            notification.defaults = notification.defaults or Notification.DEFAULT_SOUND
            notification.defaults = notification.defaults or Notification.DEFAULT_LIGHTS
            notification.defaults = notification.defaults or Notification.DEFAULT_VIBRATE
            //auto cancel on click
            notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
            return notification
        }
        return null

    }

    /**
     * Only the small icon, group, title and summary flag are set here. Content text, style, large
     * icon, time and tap intent stay as the shared builder last had them, normally from the last
     * email built.
     */
    private fun getSummaryNotification(): Notification {
        with(notificationBuilder) {
            setSmallIcon(R.drawable.ic_stat_email_notification)
            setGroup("com.zaldario.email.email_notification_group")
            setContentTitle(
                LauncherApp.application.applicationContext.getString(R.string.you_have_recieved_new_emails)
                )
            setGroupSummary(true)
        }
        return notificationBuilder.build()
    }

    private fun getPendingIntent(id: Int, email_id: String?): PendingIntent {
        val notificationIntent = Intent(LauncherApp.application, MainLauncher::class.java)
        val bundle = Bundle()
        bundle.putString("extra_event_source", "inbox_notification_tapped")
        bundle.putString("notification_email_id", email_id)
        notificationIntent.putExtras(bundle).setAction("com.zaldario.email.action.VIEW_INBOX")
        // The notification id is used as the request code, so each notification gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT replaces the extras of a matching one, and from
        // Android S the mutability flag is stated explicitly, as the platform requires.
        return PendingIntent.getActivity(
            LauncherApp.application,
            id,
            notificationIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun getNotificationChannel(): NotificationChannel? {
        return NotificationChannels.incomingEmailChannel()
    }
}
