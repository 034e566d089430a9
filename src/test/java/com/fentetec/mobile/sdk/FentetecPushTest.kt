/*
 * A Robolectric test that follows one SDK push from token to tap. It enables the SDK, grants the
 * notification permission, and feeds the messaging service a new token and then a data message
 * carrying a push id, a title and a deep link. It then checks that the token was stored, that
 * exactly one notification with that title was posted, and that its tap intent targets
 * NotificationActivity. Creating that activity from the tap intent must start a VIEW intent for
 * the deep link, limited to the app's own package.
 */
package com.fentetec.mobile.sdk

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import com.fentetec.mobile.sdk.internal.FcmService
import com.fentetec.mobile.sdk.internal.NotificationActivity
import com.fentetec.mobile.sdk.internal.core.SdkComponents
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FentetecPushTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun sdkPushIsShownAndItsTapOpensTheDeepLink() {
        FentetecMobile.enable(app)
        // The permission is granted before the message arrives, since posting notifications on
        // recent Android versions requires POST_NOTIFICATIONS.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.setupService(FcmService::class.java)
        service.onNewToken("device-token")
        service.onMessageReceived(
            RemoteMessage(
                "f1", 0L,
                mapOf(
                    FentetecMobile.KEY_PUSH_ID to "p1", "title" to "Back in stock",
                    FentetecMobile.KEY_DEEP_LINK to "https://shop.example/products/shirt"
                )
            )
        )

        assertEquals("device-token", SdkComponents.instance.deviceToken)
        // single requires exactly one notification to be posted for the one message.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Back in stock", shown.extras.getString(android.app.Notification.EXTRA_TITLE))
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(NotificationActivity::class.java.name, tap.component!!.className)

        // Creating the activity from the saved tap intent replays what a tap on the notification
        // does.
        Robolectric.buildActivity(NotificationActivity::class.java, tap).create()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("https://shop.example/products/shirt"), opened.data)
        // The opened intent is limited to this app's package, so the deep link opens in the app
        // itself.
        assertEquals(app.packageName, opened.`package`)
    }
}
