/*
 * Hands the launching intent to the SDK's notification intent handler on creation, doing nothing
 * more when no handler is set.
 */
package com.fentetec.mobile.sdk.internal

import android.app.Activity
import android.os.Bundle
import com.fentetec.mobile.sdk.internal.core.SdkComponents

class NotificationActivity : Activity() {

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SdkComponents.instance.notificationIntentHandler?.handleIntent(intent)
    }

}
