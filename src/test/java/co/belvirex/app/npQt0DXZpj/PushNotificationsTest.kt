/*
 * Exercises the push path under Robolectric: the FCM service receiving tokens and messages, the
 * Room notification store, the badge counter in shared preferences, and the React Native module
 * that reads these back. Helpers open the same database name, preferences file and
 * NotificationManager shadow that the code under test uses, so the assertions check what was
 * actually persisted or posted. Calls that touch the database go through offMain, because Room
 * rejects main-thread queries unless they are allowed. The notification permission is granted
 * before every test so that posting is not blocked.
 */
package co.belvirex.app.npQt0DXZpj

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.room.Room
import co.belvirex.app.npQt0DXZpj.notification.Notification
import co.belvirex.app.npQt0DXZpj.notification.NotificationDatabase
import co.belvirex.app.npQt0DXZpj.notification.RNNotificationModule
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableArray
import com.google.firebase.messaging.RemoteMessage
import com.klaviyo.analytics.Klaviyo
import com.klaviyo.pushFcm.KlaviyoRemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class PushNotificationsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The shadow keeps every posted notification in order, so tests can inspect the last one or
     * the only one.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * Reads the counter straight from the preferences file that the code under test writes; it is
     * 0 when the counter was never set.
     */
    private val badgeCount get() = app.getSharedPreferences("notification_prefs", Context.MODE_PRIVATE).getInt("badge_count", 0)

    /**
     * This test-side handle allows main-thread queries, so assertions can read rows directly
     * without offMain.
     */
    private fun dao() = Room.databaseBuilder(app, NotificationDatabase::class.java, "notification-database")
        .allowMainThreadQueries().build().notificationDao()

    /** The push service and React Native call these off the main thread, where Room may run. */
    private fun <T> offMain(block: () -> T): T {
        // runCatching captures any exception in the worker thread, and getOrThrow rethrows it on
        // the test thread after join, so a failure inside block fails the test instead of being
        // lost.
        var result: Result<T>? = null
        thread { result = runCatching(block) }.join()
        return result!!.getOrThrow()
    }

    /**
     * Counts open descriptors of this process whose canonical path begins with the database file's
     * path, so companion files sharing that prefix count too; a path that can't be resolved
     * becomes empty and does not match.
     */
    private fun openDatabaseFiles() = File("/proc/self/fd").listFiles()!!
        .count { runCatching { it.canonicalPath }.getOrNull().orEmpty().startsWith(app.getDatabasePath("notification-database").canonicalPath) }

    /**
     * Each test message carries the Klaviyo tracking key plus the given data, with the sent time
     * fixed at 1000 ms so stored rows can be compared exactly.
     */
    private fun push(id: String?, vararg data: Pair<String, String>) =
        RemoteMessage(id, 1_000L, mapOf(KlaviyoRemoteMessage.KEY_TRACKING to "1", *data))

    /**
     * Uses the live module instance from the running React context, so the tests see the same
     * state as the app.
     */
    private fun module() = (app as ReactApplication).reactNativeHost.reactInstanceManager
        .currentReactContext.getNativeModule(RNNotificationModule::class.java)

    /**
     * Keeps the last resolved value, or the code of a rejection; the rejection message is dropped.
     */
    private class Answer : Promise {
        var value: Any? = null
        var rejected: String? = null
        override fun resolve(value: Any?) { this.value = value }
        override fun reject(code: String, message: String?) { rejected = code }
    }

    @Before
    fun allowNotifications() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @Test
    fun newTokenGoesToKlaviyoAndIsKeptForTheModule() {
        Robolectric.setupService(FNPushService::class.java).onNewToken("token-1")

        assertEquals("token-1", Klaviyo.profilePushToken)
        assertEquals("token-1", RNNotificationModule.pushToken.token)
    }

    @Test
    fun marketingPushIsStoredCountedOnceAndShown() {
        val service = Robolectric.setupService(FNPushService::class.java)
        val message = push(
            "m1", "title" to "Sale", "body" to "Half off", "url" to "https://shop.example/products/dress",
            "image_url" to "http://127.0.0.1:1/dress.png"
        )
        // Delivering the same message twice must leave one row and a badge of 1, so a repeated
        // message id is neither stored nor counted again.
        offMain { service.onMessageReceived(message) }
        offMain { service.onMessageReceived(message) }

        assertEquals(
            listOf(Notification("m1", "Sale", "Half off", "https://shop.example/products/dress", "http://127.0.0.1:1/dress.png", 1_000L, false)),
            dao().getAll()
        )
        assertEquals(1, badgeCount)
        val shown = notifications.allNotifications.last()
        assertEquals("Sale", shown.extras.getString(android.app.Notification.EXTRA_TITLE))
        // The image URL points at a closed local port, so the download fails and the notification
        // is still shown, without a large icon.
        assertNull(shown.getLargeIcon())
        // Tapping opens the push URL as a VIEW intent limited to this app's package.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, tap.action)
        assertEquals(Uri.parse("https://shop.example/products/dress"), tap.data)
        assertEquals(app.packageName, tap.`package`)
    }

    @Test
    fun pushWithoutIdIsShownButNotStoredAndOpensTheApp() {
        val service = Robolectric.setupService(FNPushService::class.java)
        // A message without an id has nothing to key a row on, so nothing is stored or counted,
        // yet it is still shown.
        offMain { service.onMessageReceived(push(null, "title" to "Hi")) }

        assertTrue(dao().getAll().isEmpty())
        assertEquals(0, badgeCount)
        val tap = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        // The fallback tap intent opens MainActivity and carries the push data under prefixed
        // keys, which MainActivity then hands to Klaviyo.
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        assertEquals("Hi", tap.getStringExtra("${Klaviyo.PUSH_EXTRA_PREFIX}title"))
    }

    @Test
    fun moduleListsRecentNotificationsNewestFirstAndMarksThemRead() {
        val now = System.currentTimeMillis()
        // Sent times are set relative to now: "old" is 15 days back, "a" is 2 s back and "b" is 1
        // s back, and "b" has a null read flag.
        dao().insertAll(
            Notification("old", "Old", null, null, null, now - 15L * 24 * 3600 * 1000, false),
            Notification("a", "A", "a", null, null, now - 2000, false),
            Notification("b", "B", "b", "https://shop.example/b", null, now - 1000, null)
        )
        val module = module()
        // Marking "a" read before the listing shows up in isRead; the repeat call afterwards is
        // there only for the descriptor check.
        offMain { module.markAsRead("a") }
        // The baseline is taken after the first call, so an equal count after two more calls means
        // each call closes what it opened.
        val openFiles = openDatabaseFiles()
        val answer = Answer()
        offMain { module.getNotifications(answer) }
        offMain { module.markAsRead("a") }
        assertEquals(openFiles, openDatabaseFiles()) // each call closes the database it opened

        val list = answer.value as ReadableArray
        // The 15-day-old row is left out, and the rest come newest first: "b" (1 s old) before "a"
        // (2 s old).
        assertEquals(listOf("b", "a"), (0 until list.size()).map { list.getMap(it).getString("messageId") })
        // A null read flag comes back as false.
        assertEquals(listOf(false, true), (0 until list.size()).map { list.getMap(it).getBoolean("isRead") })
        // sentTime crosses to JavaScript as a string of milliseconds.
        assertEquals((now - 1000).toString(), list.getMap(0).getString("sentTime"))
        // The old row is also gone from the database, not just missing from the list.
        assertEquals(listOf("b", "a"), dao().getAll().map { it.messageId })
    }

    @Test
    fun databaseFailureRejectsThePromise() {
        val answer = Answer()
        // Called on the main thread on purpose, so the database access throws and the module must
        // reject instead of crashing.
        module().getNotifications(answer) // Room refuses queries on the main thread

        assertEquals("Error on getting notifications", answer.rejected)
    }

    @Test
    fun moduleCountsAndClearsTheBadge() {
        // The static helper writes the same preference that the module reads, so two calls give 2.
        RNNotificationModule.incrementBadgeCount(app)
        RNNotificationModule.incrementBadgeCount(app)
        val module = module()
        val answer = Answer()
        module.getBadgeCount(answer)
        assertEquals(2, answer.value)

        val service = Robolectric.setupService(FNPushService::class.java)
        // A notification is posted first, so the check below shows that clearing the badge also
        // removes posted notifications, not only the counter.
        offMain { service.onMessageReceived(push("m2", "title" to "x")) }
        module.clearBadgeCount()
        module.getBadgeCount(answer)
        assertEquals(0, answer.value)
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun emailIsTiedToTheHeldPushToken() {
        // The token is set directly on the module's shared holder, as onNewToken would set it.
        RNNotificationModule.pushToken.token = "token-2"
        // Associating the email must send the held token to the Klaviyo profile along with the
        // email.
        module().associateEmailToPushToken("ann@example.com")

        assertEquals("ann@example.com", Klaviyo.profileEmail)
        assertEquals("token-2", Klaviyo.profilePushToken)
    }
}
