package com.fentetec.mobile.sdk.internal.core

import android.content.Context

/** The push SDK's shared parts; [com.fentetec.mobile.sdk.FentetecMobile.enable] sets them up. */
class SdkComponents private constructor() {

    var context: Context? = null

    var notificationIntentHandler: NotificationIntentHandler? = null

    var deviceToken: String? = null

    companion object {
        /**
         * There is one instance per process. Its fields stay null until enable runs.
         */
        val instance = SdkComponents()
    }
}
