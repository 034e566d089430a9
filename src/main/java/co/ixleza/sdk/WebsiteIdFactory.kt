/*
 * Builds a WebsiteId only for positive values, returning null for zero or below instead of letting
 * the constructor throw.
 */
package co.ixleza.sdk

object WebsiteIdFactory {
    fun createWebsiteId(value: Long): WebsiteId? {
        return if (value > 0) WebsiteId(value) else null
    }
}
