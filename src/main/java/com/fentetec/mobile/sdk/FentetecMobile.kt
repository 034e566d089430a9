package com.fentetec.mobile.sdk

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.fentetec.mobile.sdk.internal.NotificationActivity
import com.fentetec.mobile.sdk.internal.core.NotificationIntentHandler
import com.fentetec.mobile.sdk.internal.core.SdkComponents
import com.google.firebase.messaging.RemoteMessage

/**
 * The push SDK's entry point. [enable] starts the SDK with the application's context; until then
 * the SDK's pushes are ignored. Any instance acts on the one set of [SdkComponents].
 */
class FentetecMobile {

    /**
     * Shows the SDK's own push (a message whose data carries [KEY_PUSH_ID]) when notifications are
     * allowed; a tap opens [NotificationActivity] with the push's data. Other messages are ignored.
     */
    fun handleNotification(message: RemoteMessage) {
        // Until enable sets the context, every push is dropped.
        val context = SdkComponents.instance.context ?: return
        // A message without the push id is not the SDK's own and is left alone.
        val pushId = message.data[KEY_PUSH_ID] ?: return
        // Without the permission nothing is shown, and the push is dropped rather than queued.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) return

        val manager = NotificationManagerCompat.from(context)
        // Creating a channel whose id already exists changes at most its name, so calling this on
        // every push is harmless.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(CHANNEL_NAME)
                .build()
        )
        val open = Intent(context, NotificationActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Every data entry, including the deep link, reaches NotificationActivity as a string
        // extra.
        message.data.forEach { (key, value) -> open.putExtra(key, value) }
        // The push id's hash serves as both the request code and the notification id. The same
        // push id replaces its notification, and FLAG_UPDATE_CURRENT replaces the extras.
        // Different ids with equal hashes collide. An icon id of 0 means the app has none, so a
        // platform icon is used.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info)
            .setContentTitle(message.data["title"])
            .setContentText(message.data["body"])
            .setAutoCancel(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    pushId.hashCode(),
                    open,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            .build()
        manager.notify(pushId.hashCode(), notification)
    }

    /** Keeps the device's push token. */
    fun setDeviceToken(token: String) {
        SdkComponents.instance.deviceToken = token
    }

    companion object {
        /** Data key of the SDK's own pushes; its value identifies the push. */
        const val KEY_PUSH_ID = "fentetec_push_id"
        const val KEY_DEEP_LINK = "fentetec_deep_link"

        private const val CHANNEL_ID = "fentetec"
        private const val CHANNEL_NAME = "Notifications"

        /**
         * Only the application context is kept, never the caller's. Calling enable again replaces
         * both parts.
         */
        fun enable(context: Context) {
            val appContext = context.applicationContext
            SdkComponents.instance.context = appContext
            SdkComponents.instance.notificationIntentHandler = NotificationIntentHandler(appContext)
        }
    }
}
