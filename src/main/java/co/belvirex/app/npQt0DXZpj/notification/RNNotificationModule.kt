/*
 * Bridges notification data to React Native JavaScript. getNotifications and markAsRead each build
 * a handle to the "notification-database" Room database, run DAO calls and close it, and
 * getNotifications first deletes rows sent more than 14 days ago. The badge count lives in private
 * SharedPreferences under one key. incrementBadgeCount, callable from any Context through the
 * companion, and clearBadgeCount change it while holding badgeCountLock. The companion's pushToken
 * is passed to Klaviyo along with an email only once it has been set.
 */
package co.belvirex.app.npQt0DXZpj.notification

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.room.Room
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.klaviyo.analytics.Klaviyo
import java.util.Calendar

class RNNotificationModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "RNNotificationModule"
    }

    @ReactMethod
    fun associateEmailToPushToken(email: String) {
        Klaviyo.setEmail(email)
        // Reading the token before it is set would throw, so the email is still recorded without a
        // token.
        if (pushToken.isPushTokenInitialized()) {
            Klaviyo.setPushToken(pushToken.token)
        }
    }

    @ReactMethod
    fun getNotifications(promise: Promise) {
        try {
            // Builds a new database handle on every call, closed once the rows are read; Room
            // rejects queries on the main thread unless allowed.
            val db = Room.databaseBuilder(
                    reactApplicationContext,
                    NotificationDatabase::class.java,
                    "notification-database"
                ).build()

            // Calendar arithmetic crosses month edges, so 14 days before the 3rd lands in the
            // previous month.
            val fourteenDaysAgo = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_MONTH, -14)
            }.timeInMillis
            // Rows with a null sentTime never satisfy the comparison, so they are kept.
            db.notificationDao().deleteOldNotifications(fourteenDaysAgo)

            val all = db.notificationDao().getAll()
            db.close()

            val notifications = WritableNativeArray()

            for (notification in all) {
                val map = WritableNativeMap().apply {
                    putString("messageId", notification.messageId)
                    putString("title", notification.title)
                    putString("body", notification.body)
                    putString("deepLink", notification.deepLink)
                    putString("imageUrl", notification.imageUrl)
                    // A null isRead is reported as false.
                    putBoolean("isRead", notification.isRead == true)
                    // A null sentTime becomes the text "null" here.
                    putString("sentTime", notification.sentTime.toString())
                }
                notifications.pushMap(map)
            }

            promise.resolve(notifications)
        } catch (e: Exception) {
            promise.reject("Error on getting notifications", e.message)
        }
    }

    @ReactMethod
    fun getBadgeCount(promise: Promise) {
        try {
            val prefs = reactApplicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val badgeCount = prefs.getInt(BADGE_COUNT_KEY, 0)
            promise.resolve(badgeCount)
        } catch (e: Exception) {
            promise.reject("Error getting badge count", e.message)
        }
    }

    @ReactMethod
    fun clearBadgeCount() {
        // Removes every notification this app is showing, then zeroes the stored count.
        NotificationManagerCompat.from(reactApplicationContext).cancelAll()
        val prefs = reactApplicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        synchronized(badgeCountLock) {
            prefs.edit().putInt(BADGE_COUNT_KEY, 0).apply()
        }
    }

    @ReactMethod
    fun markAsRead(messageId: String) {
        val db = Room.databaseBuilder(
            reactApplicationContext,
            NotificationDatabase::class.java,
            "notification-database"
        ).build()

        // Sets isRead to 1 only on the row with this id; an unknown id changes nothing.
        db.notificationDao().markAsRead(messageId)
        db.close()
    }

    companion object {
        private const val PREFS_NAME: String = "notification_prefs"
        private const val BADGE_COUNT_KEY: String = "badge_count"

        /**
         * One instance shared by all module instances and by any code that reaches the companion.
         */
        val pushToken = PushToken()

        // Used to synchronize operations that modify the badge count.
        private val badgeCountLock = Any()

        fun incrementBadgeCount(context: Context) {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // The lock keeps the read and the write together: two unlocked increments could both
            // read 3 and both store 4.
            synchronized(badgeCountLock) {
                val currentBadgeCount = prefs.getInt(BADGE_COUNT_KEY, 0)
                val newBadgeCount = currentBadgeCount + 1
                prefs.edit().putInt(BADGE_COUNT_KEY, newBadgeCount).apply()
            }
        }
    }
}
