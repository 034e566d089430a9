/*
 * Wraps a positive visit number. of returns null for zero or negative input, and init throws if
 * such a value is constructed anyway.
 */
package co.ixleza.sdk

data class VisitId private constructor(
    val value: Long
) {
    fun toLong(): Long = value

    companion object {
        @JvmStatic
        fun of(value: Long): VisitId? {
            return if (value > 0) {
                VisitId(value)
            } else null
        }
    }

    init {
        if (value <= 0) {
            throw IllegalArgumentException()
        }
    }
}
