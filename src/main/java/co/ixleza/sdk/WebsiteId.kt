/*
 * A positive website id. The constructor throws IllegalArgumentException for zero or a negative
 * value, while createWebsiteId returns null for those.
 */
package co.ixleza.sdk

data class WebsiteId(val value: Long) {

    init {
        if (value <= 0) {
            throw IllegalArgumentException()
        }
    }

    fun toLong(): Long = value

    fun isTestId(): Boolean {
        // Only the exact value 12345 counts as a test id.
        return value == 12345L
    }

    companion object {
        @JvmStatic
        fun createWebsiteId(value: Long): WebsiteId? {
            return WebsiteIdFactory.createWebsiteId(value)
        }
    }
}
