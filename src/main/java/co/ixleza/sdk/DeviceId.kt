/*
 * Holds a strictly positive Long. ofLong returns null for zero or negative input, while the
 * private constructor throws IllegalArgumentException for such values.
 */
package co.ixleza.sdk

/**
 *  Wrapper for a positive device id.
 */
data class DeviceId private constructor(val value: Long) {

    init {
        if (value <= 0L) {
            throw IllegalArgumentException()
        }
    }

    fun toLong(): Long = value

    companion object {

        @JvmStatic
        fun ofLong(value: Long): DeviceId? {
            return if (value > 0L) DeviceId(value) else null
        }
    }
}
