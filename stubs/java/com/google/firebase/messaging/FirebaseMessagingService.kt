/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (the FCM server can't be
 * reached here): the service that the push service hands new tokens and incoming messages to.
 */
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    open fun onNewToken(token: String) {}

    open fun onMessageReceived(message: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
