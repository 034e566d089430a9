/*
 * Open class holding three immutable settings, with defaults minDelay 100000, maxDelay 200000 and
 * factor 1.5. No relation between them is enforced here.
 */
package co.ixleza.sdk

open class TimingConfig(
    val minDelay: Long = 100_000L,
    val maxDelay: Long = 200_000L,
    val factor: Double = 1.5
)
