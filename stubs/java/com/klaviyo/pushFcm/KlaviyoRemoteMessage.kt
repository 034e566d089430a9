/*
 * Stand-in for the Klaviyo SDK's push-message reader (not served): reads a push's fields from the
 * message's data, in the call forms the app uses.
 */
package com.klaviyo.pushFcm

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.RemoteMessage
import com.klaviyo.analytics.Klaviyo
import java.net.URL

object KlaviyoRemoteMessage {

    /** Data key that marks a push as Klaviyo's own. */
    const val KEY_TRACKING = "klaviyo_tracking"

    fun isKlaviyoNotification(message: RemoteMessage): Boolean = message.data.containsKey(KEY_TRACKING)

    fun getTitle(message: RemoteMessage): String? = message.data["title"]

    fun getBody(message: RemoteMessage): String? = message.data["body"]

    fun getDeepLink(message: RemoteMessage): Uri? = message.data["url"]?.let(Uri::parse)

    fun getImageUrl(message: RemoteMessage): URL? = message.data["image_url"]?.let(::URL)

    fun getChannel_id(message: RemoteMessage): String = message.data["channel_id"] ?: "default"

    fun getChannel_name(message: RemoteMessage): String = message.data["channel_name"] ?: "Default"

    fun getChannel_description(message: RemoteMessage): String = message.data["channel_description"].orEmpty()

    fun getChannel_importance(message: RemoteMessage): Int =
        message.data["channel_importance"]?.toIntOrNull() ?: NotificationManagerCompat.IMPORTANCE_DEFAULT

    /** The app's icon, or the system's information icon when the app has none. */
    fun getSmallIcon(message: RemoteMessage, context: Context): Int =
        context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info

    fun getSound(message: RemoteMessage): Uri? = message.data["sound"]?.let(Uri::parse)

    fun getNotificationCount(message: RemoteMessage): Int = message.data["notification_count"]?.toIntOrNull() ?: 0

    fun getNotificationPriority(message: RemoteMessage): Int =
        message.data["notification_priority"]?.toIntOrNull() ?: NotificationCompat.PRIORITY_DEFAULT

    /** Copies the push's data into the intent, where Klaviyo.handlePush finds it when it is opened. */
    fun appendKlaviyoExtras(intent: Intent, message: RemoteMessage): Intent = intent.apply {
        message.data.forEach { (key, value) -> putExtra(Klaviyo.PUSH_EXTRA_PREFIX + key, value) }
    }
}
