/*
 * Shared helpers for the inbox feature: posting and cancelling its notifications, building the
 * Retrofit client for cloud-function calls, deciding when a push subscription is due for renewal,
 * and reading whether the Yahoo ad should show. Both notification builders follow the same
 * sequence. They configure a NotificationCompat builder, attach a PendingIntent to
 * DummyInboxIconActivity with a marker extra, register the channel, then post.
 * wasLastSubMoreThanNHoursAgo reads the timestamps that InboxPollingService writes under the same
 * preference keys.
 */
package com.veldaren.rocketl.customcontent.productivity.email.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.LauncherAppState
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.notifications.NotificationChannels
import com.veldaren.rocketl.util.Hosts
import com.veldaren.rocketl.util.Utils

import java.util.Date

import kotlin.random.Random

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import timber.log.Timber

object InboxUtils {
    private fun getFirebaseNotificationChannel(): NotificationChannel {
        return NotificationChannels.firebaseChannel()
    }
    private fun getResponseReminderNotificationChannel(): NotificationChannel {
        return NotificationChannels.responseReminderChannel()
    }

    /**
     * Cancels by the id that was passed to notify, such as the one given to
     * sendResponseReminderNotification. Read-receipt notifications use random ids that are not
     * kept, so they can't be targeted here.
     */
    fun clearNotification(notificationId: Int, context: Context) {
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.cancel(notificationId)
    }

    /**
     * Builds a new client and Retrofit instance on every call. In debuggable builds the logging
     * interceptor records full request and response bodies.
     */
    fun retrofitCloudFunction(): Retrofit {
        val httpClient = OkHttpClient.Builder()
        val interceptor = HttpLoggingInterceptor()
        interceptor.setLevel(
            if ((LauncherApp.application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) HttpLoggingInterceptor.Level.BODY
            else HttpLoggingInterceptor.Level.NONE
        )
        httpClient.addInterceptor(interceptor)
        val retrofit =
            Retrofit.Builder().baseUrl(Hosts.resolve("https://functions.example/"))
                .addConverterFactory(GsonConverterFactory.create()).client(httpClient.build())
                .build()
        return retrofit
    }

    fun sendResponseReminderNotification(
        context: Context?,
        senderName: String?,
        notificationId: Int,

    ) {
        // With no context nothing can be built, so the call returns without posting or tracking
        // anything.
        if (context == null) {
            return
        }

        // With a sender name, the text is response_reminder_text1 followed directly by the name,
        // and no separator is added here. Without a name, a generic waiting-messages text is used.
        val mBuilder = NotificationCompat.Builder(context, NotificationChannels.RESPONSE_REMINDER_ID)
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setContentTitle(context.getString(R.string.response_reminder))
            .setContentText(
                if (senderName != null) context.getString(R.string.response_reminder_text1)
                    .plus(senderName) else context.getString(R.string.you_have_messages_waiting_to_be_replied_to)

            )
            .setAutoCancel(true)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS)
            .setColor(ContextCompat.getColor(context, R.color.primary))

        val notifyIntent = Intent(context.applicationContext, DummyInboxIconActivity::class.java)
        notifyIntent.putExtra("responseReminderExtra", true)
        notifyIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        // Android 12 and later reject a PendingIntent without a mutability flag, hence
        // FLAG_MUTABLE there. Extras do not tell PendingIntents apart, so request code 1244 differs
        // from the read-receipt notification's to keep the two PendingIntents separate.
        val notifyPendingIntent =
            PendingIntent.getActivity(
                context.applicationContext, 1244, notifyIntent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            )
        mBuilder.setContentIntent(notifyPendingIntent)
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists does not recreate it, so registering before
        // every post only makes sure the channel exists first.
        mNotificationManager.createNotificationChannel(getResponseReminderNotificationChannel())
        // Posting with the caller's id replaces any earlier notification that has the same id.
        mNotificationManager.notify(notificationId, mBuilder.build())
        Utils.trackEvent(Event("response_reminder_notif_created", EventType.System, EventImportance.Info, EventActivityLevel.Active, null))
    }

    /**
     * Outlook and Yahoo map to their own keys, and every other type, Gmail included, maps to
     * last_pubsub_time. A key never written reads as 0, so the result is true. For example, hours
     * = 24 gives 86,400,000 ms. A timestamp 25 hours old gives a gap of 90,000,000 ms, which is
     * greater, so the result is true. A gap of exactly 24 hours is not greater, so the result is
     * false.
     */
    fun wasLastSubMoreThanNHoursAgo(hours: Long, accountType: AccountType): Boolean {
        val lastSubTimeTag = when(accountType) {
            AccountType.OUTLOOK -> "last_outlook_sub_time"
            AccountType.YAHOO -> "last_yahoo_sub_time"
            else -> "last_pubsub_time"
        }
        val currentTime = Date().time
        val lastSubTime = PreferenceManager.getDefaultSharedPreferences(LauncherApp.application).getLong(
            lastSubTimeTag,
            0
        )

        return (currentTime - lastSubTime) > (hours * 3600 * 1000)
    }


    fun sendReadReceiptPushNotification(context: Context, title: String, body: String) {
        // The !! throws if the drawable can't be loaded. The drawable is drawn at its intrinsic
        // size, which Bitmap.createBitmap requires to be positive in both dimensions, then scaled
        // to 128 by 128 for the large icon.
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_read_r_icon)!!
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        val mBuilder = NotificationCompat.Builder(context, NotificationChannels.FIREBASE_ID)
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setLargeIcon(
                Bitmap.createScaledBitmap(
                    bitmap,
                    128,
                    128,
                    false
                )
            )
            .setAutoCancel(true)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS)
            .setColor(ContextCompat.getColor(context, R.color.primary))
        val notifyIntent = Intent(context.applicationContext, DummyInboxIconActivity::class.java)
        notifyIntent.putExtra("readReceiptExtra", true)
        notifyIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        // Request code 1243 is the counterpart of the response reminder's 1244, with the same
        // mutability rule on Android 12 and later.
        val notifyPendingIntent = PendingIntent.getActivity(
            context.applicationContext,
            1243,
            notifyIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        )
        mBuilder.setContentIntent(notifyPendingIntent)
        val mNotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.createNotificationChannel(getFirebaseNotificationChannel())
        // A random id makes each read receipt show as its own notification instead of replacing
        // the last one.
        mNotificationManager.notify(
            Random.nextInt(),
            mBuilder.build()
        )
        Timber.d("Received message from firebase: sending notification")
        Utils.trackEvent(Event("inbox_read_receipt_notif_shown", EventType.System, EventImportance.Info, EventActivityLevel.Active, null))

    }

    /**
     * The experiment value decides when it is exactly "true" or "false". Any other value falls
     * back to the stored Yahoo_user flag, which is false when never set.
     */
    fun shouldShowYahooAd(requireContext: Context) = when (LauncherAppState.getInstance().experimentManager.shouldShowYahooAdInInbox()) {
        "true" -> true
        "false" -> false
        else -> PreferenceManager.getDefaultSharedPreferences(requireContext).getBoolean(
            "Yahoo_user",
            false
        )
    }
}
