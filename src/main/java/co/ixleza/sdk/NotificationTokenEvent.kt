package co.ixleza.sdk

import kotlin.collections.hashMapOf

/**
 * Event that carries the device token under "devicetoken". It is marked persistent.
 */
internal class NotificationTokenEvent(private val deviceToken: String) : Event {

    val tokenValue: String
        get() = this.deviceToken
    override val isPersistent: Boolean
        get() = true
    override val params: HashMap<String, String>
        get() = hashMapOf("devicetoken" to deviceToken)
    override fun name(): String {
        return "set_notification_token"
    }
}
