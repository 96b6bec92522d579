/*
 * Shows a high-priority Android notification when the remote configuration flags an app update,
 * and records that it was shown. pushUpdateIfAvailable reads the configuration from Remote and
 * continues only when shouldUpdate is true and both the message and the URL are present.
 * pushUpdateNotification then registers the channel and builds a notification whose tap and action
 * button both open AppUpdatesActivity. It applies extra flags and posts the notification. After a
 * successful post, the tracking listener is published through the companion so it can be read
 * without an AppUpdater instance.
 */
package com.rm.remoteconfig.appupdates

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.rm.coreconfig.R
import com.rm.remoteconfig.Remote
import com.rm.tracking.EventTrackingListener

/**
 * Responsibilities
 *
 * ->  Push notification on any update as per remote config
 */
internal class AppUpdater(
    private val context: Context,
    private val eventTrackingListener: EventTrackingListener
) {

    fun pushUpdateIfAvailable() {
        // The returns inside the argument list exit pushUpdateIfAvailable itself, because let is
        // inline. So an update with shouldUpdate true but a null updateUrl posts nothing and
        // tracks nothing.
        Remote.getConfig(context)?.let { config ->
            if (config.appUpdate?.shouldUpdate == true) {
                config.appUpdate?.let { update ->
                    pushUpdateNotification(
                        title = TITLE_UPDATE_AVAILABLE_MESSAGE,
                        message = update.updateMessage ?: return,
                        url = update.updateUrl ?: return,
                        actionTitle = ACTION_TITLE_UPDATE_NOW
                    )
                }
            }
        }
    }

    private fun pushUpdateNotification(
        title: String,
        message: String,
        url: String,
        actionTitle: String
    ) {
        try {
            // Any failure from here on, including this cast or channel registration, lands in the
            // catch below. In that case the listener is not published and the shown event is not
            // tracked.
            val notificationService =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            createNotificationChannel(notificationService)

            val intent = Intent(context, AppUpdatesActivity::class.java)
            // The update URL and the click event name travel in the intent's action and type
            // fields rather than in extras.
            intent.action = url
            intent.type = TRACKING_EVENT_NOTIFICATION_CLICKED

            val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)

            // build notification
            val notificationBuilder = NotificationCompat.Builder(
                context,
                CHANNEL_ID
            )
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.baseline_update_24)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(
                    NotificationCompat.DEFAULT_SOUND or
                            NotificationCompat.DEFAULT_VIBRATE or
                            NotificationCompat.DEFAULT_LIGHTS
                )
                .addAction(R.drawable.baseline_upgrade_24, actionTitle, pendingIntent)

            val notification = configNotificationFlags(notificationBuilder.build())
            // A fixed id of 0 means each post replaces the previous update notification instead of
            // stacking beside it.
            notificationService.notify(0, notification)
            appUpdateTrackingListener = eventTrackingListener
            eventTrackingListener.track(TRACKING_EVENT_SHOWN)
        } catch (exception: Exception) {
            // errors are silently ignored
        }
    }

    private fun configNotificationFlags(notification: Notification): Notification {
        // The ongoing flag keeps the user from swiping the notification away. The only-alert-once
        // flag stops a repeated post under the same id from sounding or vibrating again.
        notification.flags = notification.flags or Notification.FLAG_SHOW_LIGHTS
        notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT
        notification.flags = notification.flags or Notification.FLAG_ONLY_ALERT_ONCE
        return notification
    }

    private fun createNotificationChannel(notificationService: NotificationManager) {
        // The channel id doubles as its user-visible name, and registering an id that already
        // exists does not add a second channel.
        val name = CHANNEL_ID
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel =
            NotificationChannel(CHANNEL_ID, name, importance)
        channel.description = DESC_UPDATES_NOTIFICATION_CHANNEL

        notificationService.createNotificationChannel(channel)
    }

    companion object {
        var appUpdateTrackingListener: EventTrackingListener? = null
            private set

        private const val TRACKING_EVENT_NOTIFICATION_CLICKED =
            "rc_app_updates_notification_clicked"

        private const val TRACKING_EVENT_SHOWN =
            "rc_app_updates_notification_pushed"

        private const val TITLE_UPDATE_AVAILABLE_MESSAGE =
            "New Update"

        private const val ACTION_TITLE_UPDATE_NOW =
            "Update Now"

        private const val DESC_UPDATES_NOTIFICATION_CHANNEL = "App Update"
        /**
         * Resolves to "com.rm.remoteconfig.appupdates.Notification.AppUpdatesNotification", since
         * the simple name of Notification is "Notification".
         */
        private val CHANNEL_ID =
            "com.rm.remoteconfig.appupdates." + Notification::class.java.simpleName + ".AppUpdatesNotification"
    }
}
