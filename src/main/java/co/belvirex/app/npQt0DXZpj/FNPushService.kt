/*
 * Handles Firebase Cloud Messaging events for the app. A new token goes to Klaviyo and to
 * RNNotificationModule. A message that Klaviyo recognises is stored in a Room database first, and
 * the badge count rises only when a row is really inserted. The message is then shown as a system
 * notification, but only with the POST_NOTIFICATIONS grant, after its channel is registered and an
 * optional image has been fetched with a time limit. Tapping the notification opens either the
 * message's deep link or the app's launch activity.
 */
package co.belvirex.app.npQt0DXZpj

import android.Manifest
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.room.Room
import co.belvirex.app.npQt0DXZpj.notification.Notification
import co.belvirex.app.npQt0DXZpj.notification.NotificationDatabase
import co.belvirex.app.npQt0DXZpj.notification.RNNotificationModule
import com.google.firebase.messaging.RemoteMessage
import com.klaviyo.analytics.Klaviyo
import com.klaviyo.pushFcm.KlaviyoRemoteMessage
import java.net.URL
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class FNPushService : com.google.firebase.messaging.FirebaseMessagingService() {

    /**
     * Longest time in milliseconds that applyToNotification blocks waiting for the image; past
     * that, the notification is posted without a picture.
     */
    private val downloadTimeoutMS = 5000

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Klaviyo.setPushToken(token)
        // The token is also kept on RNNotificationModule's pushToken holder, where the React
        // Native side can read it.
        RNNotificationModule.pushToken.token = token
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Log.d("PUSH", "message received")
        super.onMessageReceived(message)
        // Messages that aren't Klaviyo notifications are neither stored nor shown here.
        if (KlaviyoRemoteMessage.isKlaviyoNotification(message)) {
            Log.d("PUSH", "display notification")
            // persistNotification returns false when the message has no messageId or the insert
            // reports row id -1, and then the badge count stays the same.
            if(persistNotification(message)) {
                RNNotificationModule.incrementBadgeCount(this)
            }

            // Display goes ahead whether or not the notification was stored.
            displayNotification(message)
        }
    }

    private fun persistNotification(message: RemoteMessage): Boolean {
        val messageId = message.messageId ?: return false
        // A new database handle is built for each message and closed right after the single
        // insert.
        val db = Room.databaseBuilder(this, NotificationDatabase::class.java, "notification-database")
            .build()
        val rowIds = db.notificationDao()
            .insertAll(
                Notification(
                    messageId = messageId,
                    title = KlaviyoRemoteMessage.getTitle(message),
                    body = KlaviyoRemoteMessage.getBody(message),
                    deepLink = "${KlaviyoRemoteMessage.getDeepLink(message)}",
                    imageUrl = "${KlaviyoRemoteMessage.getImageUrl(message)}",
                    sentTime = message.sentTime,
                    isRead = false
                )
            )
        db.close()
        // A row id of -1 means the notification was not stored
        return rowIds.isNotEmpty() && rowIds[0] != -1L
    }

    private fun generateId(): Int {
        // toInt keeps only the low 32 bits of the millisecond clock, so the id can be negative.
        // Two calls in the same millisecond give equal ids, and posting with an equal id replaces
        // the earlier notification.
        return System.currentTimeMillis().toInt()
    }

    private fun displayNotification(message: RemoteMessage) {

        // Without the runtime grant the message is dropped with no log, even though it may already
        // be stored and counted.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) { return }

        // The channel is registered before posting, using the same channel id that
        // buildNotification passes to the builder.
        createNotificationChannel(message)
        val builder = buildNotification(message)
        // The image step runs only when the message carries an image URL, and it blocks this
        // thread until the download ends or times out.
        KlaviyoRemoteMessage.getImageUrl(message)?.apply { applyToNotification(this, builder) }

        NotificationManagerCompat
            .from(this)
            .notify(generateId(), builder.build())
    }

    private fun buildNotification(message: RemoteMessage): NotificationCompat.Builder {
        return NotificationCompat.Builder(this, KlaviyoRemoteMessage.getChannel_id(message)).apply {
            setContentIntent(createIntent(message))
            setSmallIcon(KlaviyoRemoteMessage.getSmallIcon(message, this@FNPushService))
            setContentTitle(KlaviyoRemoteMessage.getTitle(message))
            setContentText(KlaviyoRemoteMessage.getBody(message))
            setSound(KlaviyoRemoteMessage.getSound(message))
            setColor(Color.BLACK)
            setColorized(true)
            setNumber(KlaviyoRemoteMessage.getNotificationCount(message))
            setPriority(KlaviyoRemoteMessage.getNotificationPriority(message))
            setAutoCancel(true)
        }
    }

    private fun createNotificationChannel(message: RemoteMessage) {
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder(
                KlaviyoRemoteMessage.getChannel_id(message),
                KlaviyoRemoteMessage.getChannel_importance(message)
            )
                .setName(KlaviyoRemoteMessage.getChannel_name(message))
                .setDescription(KlaviyoRemoteMessage.getChannel_description(message))
                .build()
        )
    }

    private fun applyToNotification(url: URL, builder: NotificationCompat.Builder) {
        // A new pool is made for each image and shut down in the finally block, so no threads
        // outlive the call.
        val executor = Executors.newCachedThreadPool()
        var downloader: Future<Bitmap>? = null
        try {
            downloader = executor.submit<Bitmap> {
                url.openStream()
                    .use { it.readBytes() }
                    .let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            }
            try {
                // On success the same bitmap is used as the large icon and the big picture.
                // Passing null to bigLargeIcon hides the large icon while the notification is
                // expanded.
                downloader.get(downloadTimeoutMS.toLong(), TimeUnit.MILLISECONDS).apply {
                    builder.setLargeIcon(this)
                    builder.setStyle(
                        NotificationCompat.BigPictureStyle()
                            .bigPicture(this)
                            .bigLargeIcon(null as Bitmap?)
                    )
                }
            } catch (e: ExecutionException) {
                Log.e("PUSH", "Image download failed: ${e.cause}", e)
            } catch (e: InterruptedException) {
                Log.e("PUSH", "Image download interrupted: ${e.cause}", e)
                // Sets the interrupt flag again, which catching InterruptedException had cleared.
                Thread.currentThread().interrupt()
            } catch (e: TimeoutException) {
                Log.e("PUSH", "Image download timed out at ${downloadTimeoutMS}ms", e)
            }
        } finally {
            // After a timeout, cancel(true) interrupts the download that is still running. It has
            // no effect once the task has finished.
            downloader?.cancel(true)
            executor.shutdown()
        }
    }

    private fun createIntent(message: RemoteMessage): PendingIntent {
        val packageName = this.packageName

        // With a deep link, an ACTION_VIEW intent for that URI is limited to this package.
        // Otherwise the package's launch intent is used, which can be null. Both carry the Klaviyo
        // extras and reuse a top activity that is already running.
        var intent: Intent? =
            if (KlaviyoRemoteMessage.getDeepLink(message) != null) {
                KlaviyoRemoteMessage.appendKlaviyoExtras(Intent(), message).apply {
                    action = Intent.ACTION_VIEW
                    data = KlaviyoRemoteMessage.getDeepLink(message)
                    setPackage(packageName)
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                }
            } else {
                packageManager.getLaunchIntentForPackage(packageName)
                    ?.apply {
                        KlaviyoRemoteMessage.appendKlaviyoExtras(this, message)
                        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    }
            }

        // Each call gets a new request code, so earlier pending intents and their extras are not
        // reused. FLAG_ONE_SHOT lets the intent fire once, and FLAG_IMMUTABLE keeps other apps
        // from changing it.
        return PendingIntent
            .getActivity(
                this,
                generateId(),
                intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )
    }
}
