/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (the FCM server can't be reached here): a
 * push message with its id, the time it was sent and its data.
 */
package com.google.firebase.messaging

class RemoteMessage(
    val messageId: String?,
    val sentTime: Long,
    val data: Map<String, String>
)
