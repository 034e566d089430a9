package com.fentetec.mobile.sdk.internal

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.fentetec.mobile.sdk.FentetecMobile

class FcmService : FirebaseMessagingService() {

    /**
     * Held in a var so another FentetecMobile can replace the default instance built here.
     */
    internal var fentetecMobile: FentetecMobile = FentetecMobile()

    override fun onMessageReceived(message: RemoteMessage) {
        fentetecMobile.handleNotification(message)
    }

    override fun onNewToken(token: String) {
        fentetecMobile.setDeviceToken(token)
    }

}
