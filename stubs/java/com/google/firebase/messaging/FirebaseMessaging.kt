/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (the FCM server can't be reached here):
 * the device's push token, made once per install of this process, and the topics subscribed to.
 */
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import java.util.UUID

class FirebaseMessaging private constructor() {

    /**
     * New each run; Firebase keeps tokens across restarts.
     */
    private val deviceToken = "fcm-" + UUID.randomUUID()

    /** The topics this device is subscribed to. */
    val topics = mutableSetOf<String>()

    val token: Task<String>
        get() = Tasks.forResult(deviceToken)

    fun subscribeToTopic(topic: String): Task<Void?> {
        topics.add(topic)
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
