/*
 * Stand-in for the Klaviyo marketing-push SDK (not served by the registry; its backend can't be
 * reached): keeps what the app tells it, the profile email, the push token and the push opens.
 */
package com.klaviyo.analytics

import android.content.Intent

object Klaviyo {

    /** Extras of an intent that carry a push message's data start with this. */
    const val PUSH_EXTRA_PREFIX = "klaviyo."

    var profileEmail: String? = null
        private set

    var profilePushToken: String? = null
        private set

    /** The data of each opened push, in the order they were handed over. */
    val openedPushes: MutableList<Map<String, String>> = mutableListOf()

    fun setEmail(email: String): Klaviyo = apply { profileEmail = email }

    fun setPushToken(pushToken: String): Klaviyo = apply { profilePushToken = pushToken }

    /** Records a push open when the intent carries push data; any other intent is ignored. */
    fun handlePush(intent: Intent?): Klaviyo = apply {
        val extras = intent?.extras ?: return@apply
        val data = extras.keySet()
            .filter { it.startsWith(PUSH_EXTRA_PREFIX) }
            .associate { it.removePrefix(PUSH_EXTRA_PREFIX) to extras.getString(it).orEmpty() }
        if (data.isNotEmpty()) openedPushes.add(data)
    }
}
