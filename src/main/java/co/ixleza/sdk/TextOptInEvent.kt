package co.ixleza.sdk

/**
 * The SMS opt-in the SDK posts: the website, the device, the phone as sent and the optional return
 * click value.
 */
class TextOptInEvent(val websiteId: String, val deviceId: String, phone: PhoneNumber, val legalClaim: String?) {
    /**
     * Only the sent form is kept. The region and the value type are dropped.
     */
    val phone: String = phone.value
}
