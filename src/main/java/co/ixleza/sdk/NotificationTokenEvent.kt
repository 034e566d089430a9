/*
 * Wraps a device token as a persistent event named set_notification_token. Its only parameter,
 * devicetoken, carries the token, which tokenValue also exposes.
 */
package co.ixleza.sdk

import kotlin.collections.hashMapOf

internal class NotificationTokenEvent(private val deviceToken: String) : Event {

    val tokenValue: String
        get() = this.deviceToken
    override fun isPersistent(): Boolean = true
    override fun getParams(): HashMap<String, String> = hashMapOf("devicetoken" to deviceToken)
    override fun name(): String {
        return "set_notification_token"
    }
}
