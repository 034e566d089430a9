package com.fentetec.mobile.sdk.internal.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.fentetec.mobile.sdk.FentetecMobile

/**
 * Opens what a tapped SDK push points at: its deep link inside the app's package, or else the
 * app's launch screen.
 */
class NotificationIntentHandler(private val context: Context) {

    fun handleIntent(intent: Intent) {
        val deepLink = intent.getStringExtra(FentetecMobile.KEY_DEEP_LINK)
        val target = if (deepLink != null) {
            // setPackage keeps the link inside this app. A link the app cannot handle makes
            // startActivity throw ActivityNotFoundException.
            Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).setPackage(context.packageName)
        } else {
            // With no launch intent, nothing opens.
            context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        }
        // NEW_TASK is needed because the context is not an Activity.
        context.startActivity(target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
